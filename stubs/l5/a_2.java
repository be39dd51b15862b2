// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package l5;

public interface a_2 {
}
