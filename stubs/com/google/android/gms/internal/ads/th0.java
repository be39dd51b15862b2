// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

public class th0 {
    public static final th0 a = new th0();

    public l5.a_2 X(Runnable task) {
        new Thread(task).start();
        return null;
    }
}
