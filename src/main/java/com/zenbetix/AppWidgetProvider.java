/*
 * Home-screen widget provider. It fills the widget with today's weekday, day and month, the day's
 * two saint names, a count and comma-joined list of today's contact events, a tap action that
 * opens MainActivity, and the colour, opacity, text colour and font size chosen in settings. The
 * system update request and the custom update broadcast both go through updateWidgets. That method
 * builds one RemoteViews and pushes it to all the given widget ids.
 */
package com.zenbetix;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

public final class AppWidgetProvider extends android.appwidget.AppWidgetProvider {

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions, such as routing update requests
        // to onUpdate; the custom action is checked after that.
        super.onReceive(context, intent);
        /* aggiornamento chiesto dall'app (impostazioni, cambio di data) */
        if ("com.zenbetix.MY_OWN_WIDGET_UPDATE".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The custom broadcast carries no widget ids, so all ids for this provider are looked
            // up. SettingsFragment sends this broadcast when a widget preference changes.
            updateWidgets(context, manager, manager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider.class)));
        }
    }

    /* riempie i widget con la data, i santi e le ricorrenze dei contatti di oggi */
    private void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Utilities.Companion utilities = Utilities.Companion;
        Calendar today = Calendar.getInstance();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        views.setTextViewText(R.id.data, utilities.getWeekdayName(context, today) + " " + today.get(Calendar.DAY_OF_MONTH) + " " + utilities.getMonthNameFromCalendar(context, today));
        // Only the first two entries are shown, so the returned array needs at least two elements.
        String[] saints = ((OnomasticiApp) context.getApplicationContext()).getControllerOrNull().getFeastSaints(today);
        views.setTextViewText(R.id.santo1, saints[0]);
        views.setTextViewText(R.id.santo2, saints[1]);
        ArrayList<String> events = TodayEvents.lines(context, today);
        // The event count is formatted into widget_events_count; for example, three lines put 3
        // into the string.
        views.setTextViewText(R.id.numeroRicorrenze, context.getString(R.string.widget_events_count, events.size()));
        views.setTextViewText(R.id.prossime_ricorrenze, TextUtils.join(", ", events));

        /* un tocco sul widget apre l'app */
        Intent intent = new Intent(context, MainActivity.class);
        // Android 12 and later require the immutable flag. Request code 0 with the same intent
        // yields the same PendingIntent on every update.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        /* aspetto scelto nelle impostazioni */
        String color = utilities.getStringPref(context, "pref_widget_color");
        String opacity = utilities.getStringPref(context, "pref_widget_opacity");
        String textColor = utilities.getStringPref(context, "pref_widget_text_color");
        String textSize = utilities.getStringPref(context, "pref_widget_text_size");
        // Missing preferences fall back to literals that differ in case: "default" for the colours
        // and "Default" for opacity and size. They are passed on as written.
        utilities.updateWidgetColor(color != null ? color : "default", opacity != null ? opacity : "Default", context, views, AppWidgetProvider.class);
        utilities.updateWidgetTextColor(textColor != null ? textColor : "default", context, views, AppWidgetProvider.class);
        utilities.updateWidgetFontSize(textSize != null ? textSize : "Default", context, views);
        // A single call applies the same views to every id in the array.
        manager.updateAppWidget(appWidgetIds, views);
    }
}
