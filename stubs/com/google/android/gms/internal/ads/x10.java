// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

public class x10 {
    public x10(Context context) {
    }

    public NetworkResponse a(Request<?> request) {
        return null;
    }
}
