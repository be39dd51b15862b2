package core;

import android.content.Context;

/**
 * Static helper only; abstract so it is never instantiated directly.
 */
public abstract class ContextHelper {
    // Il contesto su cui registrare: quello dell'applicazione se c'è, altrimenti lui stesso.
    public static Context resolve(Context ctx) {
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }
}
