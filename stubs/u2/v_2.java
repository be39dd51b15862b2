// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package u2;

public abstract class v_2 {
    public static void b() {
    }
}
