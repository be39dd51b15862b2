/*
 * Checks the settings screen: the main menu starts SettingsActivity, its SettingsFragment holds
 * the expected preferences with their Italian titles, and changing theme, notification and widget
 * preferences has visible effects. The fragment is taken from the content container of a freshly
 * built activity, and values are set directly on the Preference objects. The tests then check the
 * night mode, the stored preferences, the alarm scheduled with AlarmManager and the broadcast
 * sent.
 */
package support

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.zenbetix.AppWidgetProvider
import com.zenbetix.MainActivity
import com.zenbetix.R
import com.zenbetix.SettingsActivity
import com.zenbetix.notifications.NotificationReceiver
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(HostRunner::class)
class SettingsTest {
    /**
     * The application and its default preferences are shared by every test here, while each test
     * builds its own activities.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * An intent can be passed in so the activity started from the menu is the one inspected; the
     * cast fails if R.id.content holds another fragment.
     */
    private fun settings(intent: Intent? = null): SettingsFragment =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
            .supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment

    @Test
    fun menuOpensSettingsScreenWithThePreferences() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        // Robolectric doesn't launch the activity; the started intent is only recorded and taken
        // here.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val fragment = settings(intent)
        mapOf("pref_app_theme" to "Tema", "pref_contacts_no_phone" to "Contatti senza telefono",
            "pref_notifications" to "Notifica giornaliera", "pref_widget_color" to "Colore di sfondo",
            "pref_widget_opacity" to "Opacità dello sfondo", "pref_widget_text_color" to "Colore del testo",
            "pref_widget_text_size" to "Dimensione del testo"
        ).forEach { (key, title) -> assertEquals(title, fragment.findPreference<Preference>(key)!!.title) }
        // Besides the titles, the widget colour list must offer "magenta" among its stored values.
        assertTrue(fragment.findPreference<ListPreference>("pref_widget_color")!!.entryValues.contains("magenta"))
    }

    @Test
    fun choosingTheThemeAppliesItAtOnce() {
        val theme = settings().findPreference<ListPreference>("pref_app_theme")!!
        // "2" must set night mode and "1" day mode straight away, with no activity recreated in
        // between.
        theme.value = "2"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        theme.value = "1"
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun switchingNotificationOffAndOnClearsTheDateAndSchedulesTheAlarm() {
        val switch = settings().findPreference<SwitchPreferenceCompat>("pref_notifications")!!
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The switch starts on: the first click turns it off, the second back on, and both
        // transitions must do the same work.
        for (on in listOf(false, true)) {
            // The date is set before each click so that the loop can see each toggle clear it to
            // an empty string.
            prefs.edit().putString("pref_last_notification_date", "2026-01-01").commit()
            switch.performClick()
            ShadowLooper.idleMainLooper()
            // The default passed is the opposite of the expected value, so a missing key fails the
            // check.
            assertEquals(on, prefs.getBoolean("pref_notifications", !on))
            assertEquals("", prefs.getString("pref_last_notification_date", null))
            // nextScheduledAlarm takes the alarm out of the shadow's queue, so each pass reads the
            // one its own click set; even switching off must leave a daily alarm aimed at
            // NotificationReceiver.
            val alarm = alarms.nextScheduledAlarm!!
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
            assertEquals(NotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        }
    }

    @Test
    fun changingTheWidgetLookAsksTheWidgetToRefresh() {
        val fragment = settings()
        mapOf("pref_widget_color" to "red", "pref_widget_opacity" to "50",
            "pref_widget_text_color" to "#ff0000", "pref_widget_text_size" to "16").forEach { (key, value) ->
            shadowOf(app).clearBroadcastIntents()
            fragment.findPreference<ListPreference>(key)!!.value = value
            val sent = shadowOf(app).broadcastIntents.single()
            // The broadcast must carry the widget's own action and be addressed explicitly to
            // AppWidgetProvider.
            assertEquals("com.zenbetix.MY_OWN_WIDGET_UPDATE", sent.action)
            assertEquals(AppWidgetProvider::class.java.name, sent.component!!.className)
        }
    }
}
