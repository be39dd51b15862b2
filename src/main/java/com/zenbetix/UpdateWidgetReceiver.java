/*
 * Relays each broadcast it receives to AppWidgetProvider as an explicit intent with a custom
 * update action, so the widget refreshes whatever the trigger was. The nested Companion holds no
 * members.
 */
package com.zenbetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UpdateWidgetReceiver extends BroadcastReceiver {

    public static final UpdateWidgetReceiver.Companion Companion = new UpdateWidgetReceiver.Companion(null);

    public void onReceive(@NotNull Context context, @NotNull Intent intent) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Log.d("UpdateWidgetReceiver", "Received intent for update widget - " + intent);
        Intent updateIntent = new Intent(context, AppWidgetProvider.class);
        // Only the target class and this action are sent; the incoming intent's action and extras
        // are not passed on.
        updateIntent.setAction("com.zenbetix.MY_OWN_WIDGET_UPDATE");
        context.sendBroadcast(updateIntent);

    }


    public static final class Companion {

        private Companion() {
        }



        /**
         * Delegates to the private constructor so the static field can create the single instance.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {

            this();
        }
    }
}
