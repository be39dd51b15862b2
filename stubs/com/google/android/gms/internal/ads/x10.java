// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class x10 {
    public x10(Context context) {
    }

    public jc a(oc request) {
        return null;
    }
}
