/*
 * Builds a Volley request queue whose network can answer some GET requests from another source
 * before plain HTTP. newRequestQueue wraps a HurlStack in this network, adds a disk cache and
 * starts the queue, after which Volley's dispatcher threads call performRequest. Only a GET whose
 * URL matches a configured pattern, with the zg0.w check passing, is offered to x10 first.
 */
package ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.ht;
import com.google.android.gms.internal.ads.x10;
import com.google.android.gms.internal.ads.ys;
import com.google.android.gms.internal.ads.zg0;

import java.io.File;
import java.util.regex.Pattern;

public final class GmscoreAssetNetwork extends BasicNetwork {
    private final Context context;

    public static RequestQueue newRequestQueue(Context context) {
        GmscoreAssetNetwork network =
                new GmscoreAssetNetwork(context, new HurlStack());

        File cacheDir = new File(context.getCacheDir(), "admob_volley");
        // Caps the disk cache at 20971520 bytes (20 MiB) and runs four network dispatcher threads
        // for the queue.
        RequestQueue queue =
                new RequestQueue(new DiskBasedCache(cacheDir, 20971520), network, 4);
        // Without start() no dispatcher runs, so queued requests would never be processed.
        queue.start();
        return queue;
    }

    private GmscoreAssetNetwork(Context context, BaseHttpStack httpStack) {
        super(httpStack);
        this.context = context;
    }

    @Override
    public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
        if (request.getMethod() == Request.Method.GET) {
            String url = request.getUrl();
            ys ignoredAssetUrlPattern =
                    ht.p4;

            // Pattern.matches must fit the whole URL, not just a substring of it.
            if (Pattern.matches((String) u2.y_2.c().a(ignoredAssetUrlPattern), url)) {
                u2.v_2.b();
                if (zg0.w(context, 13400000)) {
                    // Request the web resource from gmscore.
                    NetworkResponse gmsAssetResponse = new x10(context).a(request);
                    if (gmsAssetResponse != null) {
                        AdsLog.debug("Got gmscore asset response: " + request.getUrl());
                        return gmsAssetResponse;
                    }
                    AdsLog.debug("Failed to get gmscore asset response: " + request.getUrl());
                }
            }
        }
        // Non-GET requests, unmatched URLs, a failed zg0.w check and a null x10 result all fall
        // through to plain HTTP here.
        return super.performRequest(request);
    }
}
