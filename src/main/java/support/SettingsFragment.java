/*
 * Settings screen built from the preferences XML that reacts to changes while it is visible,
 * registering as listener on resume and unregistering on pause. A theme change is applied at once.
 * Toggling notifications clears the last notified date and reschedules the alarms. Any widget
 * preference sends the custom update broadcast to AppWidgetProvider.
 */
package support;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zenbetix.AppWidgetProvider;
import com.zenbetix.R;
import com.zenbetix.Utilities;

public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    public void onResume() {
        super.onResume();
        // The listener is registered only while the fragment is resumed, so changes made while it
        // is paused get no reaction here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /* applica subito la preferenza cambiata */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("pref_app_theme".equals(key)) {
            // An unset theme is read as "0".
            ThemeHelper.instance.applyTheme(prefs.getString(key, "0"));
        } else if ("pref_notifications".equals(key)) {
            /* riprogramma la notifica giornaliera, che potra' partire di nuovo oggi */
            Utilities.Companion.resetLastNotificationDate(prefs);
            Utilities.Companion.resetAlarms(requireContext());
        } else if (key != null && key.startsWith("pref_widget_")) {
            /* chiede al widget di aggiornarsi con il nuovo aspetto */
            Intent updateIntent = new Intent("com.zenbetix.MY_OWN_WIDGET_UPDATE");
            updateIntent.setComponent(new ComponentName(requireContext(), AppWidgetProvider.class));
            requireContext().sendBroadcast(updateIntent);
        }
    }
}
