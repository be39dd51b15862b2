// Sostituto semplice di Firebase Crashlytics: il servizio di segnalazione dei crash qui non è servito.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Only logs here; the real Crashlytics keeps it as a non-fatal report.
     */
    public void recordException(Throwable e) {
        Log.e("FirebaseCrashlytics", "eccezione registrata", e);
    }
}
