/*
 * Tests the daily notification of today's events. A boot broadcast schedules one alarm that
 * repeats each day and targets NotificationReceiver. The tests call the receiver directly to stand
 * for the alarm firing. It posts one inbox-style notification with a line per event, only once per
 * day. Nothing is posted while notifications are switched off or when no contact has an event
 * today.
 */
package com.zenbetix.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(HostRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)

    /* un contatto che compie gli anni tra days giorni */
    private fun birthdayIn(days: Int) {
        // add rolls the month and year over when needed; for example, 31 December plus 1 gives 1
        // January.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        PhoneHost.contacts(String.format("Zuzzurro Prova;Zuzzurro;333 1234567;--%02d-%02d;",
            day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)))
    }

    private fun alarm() {
        // The receiver is invoked directly with an empty intent instead of waiting for
        // AlarmManager.
        NotificationReceiver().onReceive(app, Intent())
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun bootSchedulesTheDailyAlarm() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        // single() fails unless exactly one alarm is scheduled.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // The alarm's PendingIntent carries an explicit component naming the receiver.
        assertEquals(NotificationReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun alarmNotifiesTodaysEventsOnceADay() {
        birthdayIn(0)
        alarm()
        val notification = notifications.allNotifications.single()
        // The text lines of an inbox-style notification, one per event.
        val lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() }
        assertEquals(listOf("Zuzzurro Prova - compleanno"), lines)
        assertEquals("Ricorrenze di oggi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Clearing the posted notification makes a second post visible, so an empty list
        // afterwards shows the second alarm posted nothing.
        manager.cancelAll()
        alarm()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun nothingIsPostedWhileOffOrWithoutEvents() {
        birthdayIn(0)
        // Switched off, nothing is posted even with a birthday today.
        prefs.edit().putBoolean("pref_notifications", false).commit()
        alarm()
        assertTrue(notifications.allNotifications.isEmpty())
        prefs.edit().putBoolean("pref_notifications", true).commit()
        // A birthday tomorrow is not an event of today.
        birthdayIn(1)
        alarm()
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
