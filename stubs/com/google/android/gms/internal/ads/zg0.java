// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

import android.content.Context;

public abstract class zg0 {
    public static boolean w(Context context, int minVersion) {
        return false;
    }
}
