// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package w2;

import android.util.Log;

public abstract class v1_2 {
    public static void k(String msg) {
        Log.d("Ads", msg);
    }
}
