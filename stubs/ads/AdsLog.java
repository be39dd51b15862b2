// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package ads;

import android.util.Log;

public abstract class AdsLog {
    public static void debug(String msg) {
        Log.d("Ads", msg);
    }
}
