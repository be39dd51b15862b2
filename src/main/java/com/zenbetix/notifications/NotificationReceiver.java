/*
 * Shows at most one notification per calendar day listing today's contact events, and does nothing
 * when notifications are turned off. The last handled day is stored as a yyyy-MM-dd string in the
 * default shared preferences. It is written even when there were no events, so an empty day also
 * counts as done.
 */
package com.zenbetix.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.zenbetix.R;
import com.zenbetix.TodayEvents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.notify.NotificationHelper;

public final class NotificationReceiver extends BroadcastReceiver {

    /* chiamato dall'allarme giornaliero: notifica le ricorrenze di oggi, una volta al giorno */
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar today = Calendar.getInstance();
        // Locale.ROOT keeps the stored date format fixed, so the comparison does not change with
        // the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(today.getTime());
        // Notifications are on when the preference has never been set.
        if (!prefs.getBoolean("pref_notifications", true) || date.equals(prefs.getString("pref_last_notification_date", ""))) {
            return;
        }

        ArrayList<String> events = TodayEvents.lines(context, today);
        if (!events.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from API 26. Creating a channel that already
                // exists again has no effect.
                NotificationHelper.INSTANCE.createChannel(context, "NOTIFICHE_ZENBETIX", context.getString(R.string.notification_channel_name));
            }
            NotificationHelper.INSTANCE.showNotification(context, context.getString(R.string.notification_title),
                    context.getString(R.string.notification_summary, events.size()), events.size(), System.currentTimeMillis(), events);
        }
        prefs.edit().putString("pref_last_notification_date", date).apply();
    }
}
