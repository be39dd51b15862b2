// Sostituto semplice di un interno di Google Mobile Ads, che qui non è servito.
package u2;

import com.google.android.gms.internal.ads.ys;

public class y_2 {
    private static final y_2 instance = new y_2();

    public static y_2 c() {
        return instance;
    }

    // Nessun valore configurato: il pattern vuoto.
    public Object a(ys flag) {
        return "";
    }
}
