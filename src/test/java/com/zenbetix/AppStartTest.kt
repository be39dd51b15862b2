/*
 * Tests the app's start and its data layer. The main activity hosts the recurrences fragment in
 * its container. The controller reads a day's saints from a database of one row per day and
 * formats a name's saint dates in full or short form. The database is copied again when the saved
 * app version changes, and the theme preference is applied in the application's onCreate.
 */
package com.zenbetix

import android.database.sqlite.SQLiteDatabase
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import app.recurrences.RecurrencesFragment
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.Calendar

@RunWith(HostRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as OnomasticiApp
    /**
     * Only year, month and day are set; the time of day stays at the moment of construction.
     */
    private val march19 = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 19) }
    private fun prefsOf() = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun startedAppShowsCalendarScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is RecurrencesFragment)
    }

    @Test
    fun controllerReadsTheSaintsOfADay() {
        val data = app.controller
        assertEquals("S. Giuseppe", data.getFeastSaints(march19)[0])
        // getFeastSaints has the first saint at index 0, while getSantiOfDay's row has it at index
        // 3, after other columns.
        assertEquals("S. Giuseppe", data.getSantiOfDay(march19)[3])
        assertTrue(data.getSantinumiOfDay(march19).contains("Giuseppe"))
        val all = data.allSantiEntries as ArrayList<Array<String>>
        // One row per day of a leap year, 29 February included.
        assertEquals(366, all.size)
        // Indices 2 and 3 hold day then month; index 59 is 29 February because 31 January days
        // plus 28 February days fill indices 0 to 58.
        assertEquals(listOf("1", "1"), all[0].slice(2..3))
        assertEquals(listOf("29", "2"), all[59].slice(2..3))
        assertEquals(listOf("31", "12"), all[365].slice(2..3))
    }

    @Test
    fun saintDatesInFullOrShortWithoutTheExcludedOnes() {
        val full = app.controller.getSaintDates("Giuseppe", null, null)
        // The message prints the whole string if the check fails.
        assertTrue(full, full.contains("19 marzo") && full.contains("1 maggio"))
        // escluse le date con lo stesso giorno o lo stesso mese
        val short = app.controller.getSaintDates("Giuseppe", "19", "3").split(", ")
        // Short form abbreviates months, as in "1 mag".
        assertTrue(short.toString(), short.contains("1 mag") && short.none { it.startsWith("19 ") || it.endsWith(" mar") })
    }

    @Test
    fun newAppVersionCopiesTheDatabaseAgain() {
        // Changes the copy on disk so the test can tell whether a new CalendarData replaces it.
        val copied = SQLiteDatabase.openDatabase(app.getDatabasePath("santi.db").path, null, SQLiteDatabase.OPEN_READWRITE)
        copied.execSQL("update santi set santo1 = 'X' where day = 19 and month = 3")
        copied.close()
        // With the saved version unchanged, a new CalendarData keeps the edited copy.
        assertEquals("X", CalendarData(app, app.packageManager, app.packageName).getFeastSaints(march19)[0])
        // An older saved version makes the next CalendarData copy the database again, which undoes
        // the edit.
        prefsOf().edit().putString("saved_app_version", "0.9").commit()
        assertEquals("S. Giuseppe", CalendarData(app, app.packageManager, app.packageName).getFeastSaints(march19)[0])
    }

    @Test
    fun chosenThemeIsAppliedAtStart() {
        val prefs = prefsOf()
        prefs.edit().putString("pref_app_theme", "2").commit()
        // onCreate is run again so that it reads the new preference; the light case is only
        // checked as not dark.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        prefs.edit().putString("pref_app_theme", "1").commit()
        app.onCreate()
        assertFalse(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
    }
}
