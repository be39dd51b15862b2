/*
 * Builds one CalendarData when the process starts, keeps it in a public field and applies the
 * theme saved in preferences. Building CalendarData compares the saved app version with the
 * current one and opens the calendar database, updating it on a version change. getController is
 * the strict accessor and throws when the field is unset. getControllerOrNull suits callers that
 * can cope with a missing controller. onTerminate closes the database through the controller.
 */
package com.zenbetix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import support.ThemeHelper;

public final class OnomasticiApp extends Application {

    public CalendarData controller;

    @NotNull
    public final CalendarData getController() {

        CalendarData controller = this.controller;
        // When onCreate failed to build the controller, the field stays null and the Kotlin
        // intrinsic throws an UninitializedPropertyAccessException naming the property, so the
        // return below is not reached.
        if (controller != null) {
            return controller;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            return null;
        }
    }

    @Nullable
    public final CalendarData getControllerOrNull() {

        // Tests the field first so a missing controller gives null instead of the exception
        // getController raises.
        if (this.controller != null) {
            return this.getController();
        } else {
            return null;
        }
    }

    public final void setController(@NotNull CalendarData controller) {

        Intrinsics.checkNotNullParameter(controller, "<set-?>");
        this.controller = controller;
    }

    public void onCreate() {

        super.onCreate();

        // A failure here, such as opening the database, is only logged and leaves controller null;
        // the theme below is still applied.
        try {
            Context applicationContext = this.getApplicationContext();

            /* ottiene l'oggetto PackageManager dell'applicazione */
            PackageManager packageManager = this.getPackageManager();

            /* ottiene il nome del package dell'applicazione */
            String packageName = this.getPackageName();

            /* salva un riferimento alla classe CalendarData dell'applicazione */
            this.setController(new CalendarData(applicationContext, packageManager, packageName));
        } catch (Exception e) {
            Log.d("OnomasticiApp", "Errore: " + e);
        }

        /* legge il tema scelto nelle preferenze */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(this)");
        // Uses "0" when the user has never chosen a theme.
        String theme = preferences.getString("pref_app_theme", "0");
        /* applica il tema scelto */
        Intrinsics.checkNotNull(theme);
        ThemeHelper.instance.applyTheme(theme);


    }

    public void onTerminate() {

        this.getController().close();
        super.onTerminate();
    }
}
