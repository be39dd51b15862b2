package w2;

import android.content.Context;

import com.google.android.gms.internal.ads.ad;
import com.google.android.gms.internal.ads.bd;
import com.google.android.gms.internal.ads.ht;
import com.google.android.gms.internal.ads.id;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.oc;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.vc;
import com.google.android.gms.internal.ads.x10;
import com.google.android.gms.internal.ads.ys;
import com.google.android.gms.internal.ads.zg0;

import java.io.File;
import java.util.regex.Pattern;

public final class a0_2 extends bd {
    private final Context d;

    public static pc b(Context context) {
        a0_2 socketFactoryNetwork =
                new a0_2(context, new nd());

        File cacheDir = new File(context.getCacheDir(), "admob_volley");
        pc queue =
                new pc(new id(cacheDir, 20971520), socketFactoryNetwork, 4);
        queue.d();
        return queue;
    }

    private a0_2(Context context, ad socketFactoryNetwork) {
        super(socketFactoryNetwork);
        this.d = context;
    }

    @Override
    public final jc a(oc request) throws vc {
        if (request.a() == 0) {
            String url = request.k();
            ys ignoredAssetUrlPattern =
                    ht.p4;

            if (Pattern.matches((String) u2.y_2.c().a(ignoredAssetUrlPattern), url)) {
                u2.v_2.b();
                if (zg0.w(d, 13400000)) {
                    // Request the web resource from gmscore.
                    jc gmsAssetResponse = new x10(d).a(request);
                    if (gmsAssetResponse != null) {
                        v1_2.k("Got gmscore asset response: " + request.k());
                        return gmsAssetResponse;
                    }
                    v1_2.k("Failed to get gmscore asset response: " + request.k());
                }
            }
        }
        return super.a(request);
    }
}
