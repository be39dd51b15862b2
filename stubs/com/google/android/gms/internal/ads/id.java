// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package com.google.android.gms.internal.ads;

import java.io.File;

public class id {
    public id(File dir, int maxBytes) {
    }
}
