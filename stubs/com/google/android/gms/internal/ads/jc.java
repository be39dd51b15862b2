// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

public class jc {
}
