package com.zenbetix.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public final class MyStartupIntentReceiver extends BroadcastReceiver {

    /* all'avvio del telefono (o da Utilities.resetAlarms) programma l'allarme giornaliero delle notifiche */
    public void onReceive(Context context, Intent intent) {
        /* ogni giorno alle 9:00; se l'ora e' gia' passata il primo allarme scatta subito */
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        // Same request code and target every time, so the PendingIntent is reused and the new
        // alarm replaces the old one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift each firing, so NotificationReceiver itself
        // ensures at most one notification per day.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
