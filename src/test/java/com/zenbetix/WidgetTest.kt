/*
 * Tests the home-screen widget through Robolectric's shadow AppWidgetManager. Each test adds a
 * widget after installing two contacts who celebrate today, one by name day and one by birthday. A
 * new widget shows today's date, both saint lines and the celebrating contacts. A custom update
 * broadcast applies the text colour and size preferences to every text view. On xhdpi the
 * background's rounded corner is scaled once. A date-change broadcast redraws the widget from the
 * current address book.
 */
package com.zenbetix

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(HostRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication() as OnomasticiApp
    private val today = Calendar.getInstance()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The five text views that the colour and size must reach.
     */
    private val ids = listOf(R.id.data, R.id.santo1, R.id.santo2, R.id.numeroRicorrenze, R.id.prossime_ricorrenze)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /* un contatto con l'onomastico oggi e uno con il compleanno oggi */
    private fun addWidget(): Int {
        // Calendar months start at 0, hence the +1, giving today in the address book's --MM-DD
        // form.
        val birthday = String.format("--%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        // The first contact's given name is the first name of today's name-day names, so that
        // contact celebrates today.
        PhoneHost.contacts("Ada Prova;${app.controller.getSantinumiOfDay(today)[0]};333 1234567;;",
            "Zuzzurro Prova;Zuzzurro;333 7654321;$birthday;")
        // createWidget renders the provider's layout for a new widget id, which getViewFor reads
        // back.
        return widgets.createWidget(AppWidgetProvider::class.java, R.layout.widget)
    }

    @Test
    fun widgetShowsTodaysDateSaintsAndCelebratingContacts() {
        val view = widgets.getViewFor(addWidget())
        val u = Utilities.Companion
        // The date line is weekday, day number and month name, separated by spaces.
        assertEquals("${u.getWeekdayName(app, today)} ${today.get(Calendar.DAY_OF_MONTH)} ${u.getMonthNameFromCalendar(app, today)}", view.text(R.id.data))
        val saints = app.controller.getFeastSaints(today)
        assertEquals(saints[0], view.text(R.id.santo1))
        assertEquals(saints[1], view.text(R.id.santo2))
        // Two events: one name day and one birthday.
        assertEquals("Ricorrenze di oggi: 2", view.text(R.id.numeroRicorrenze))
        // Each entry is the name, a dash and the event type, with entries separated by ", ".
        assertEquals("Ada Prova - onomastico, Zuzzurro Prova - compleanno", view.text(R.id.prossime_ricorrenze))
    }

    @Test
    fun widgetUpdateAppliesTextColourAndSize() {
        val id = addWidget()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_widget_text_color", "#ff0000").putString("pref_widget_text_size", "16").commit()
        // The custom action makes the provider redraw and read the new preferences.
        app.sendBroadcast(Intent(app, AppWidgetProvider::class.java).setAction("com.zenbetix.MY_OWN_WIDGET_UPDATE"))
        ShadowLooper.idleMainLooper()
        ids.map { widgets.getViewFor(id).findViewById<TextView>(it) }.forEach {
            assertEquals(Color.RED, it.currentTextColor)
            // With the default density, the pixel size equals the 16 set.
            assertEquals(16f, it.textSize)
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backgroundCornerRadiusIsScaledOnce() {
        // xhdpi makes one dp equal two pixels, and native graphics mode draws real pixels that can
        // be read back.
        val background = widgets.getViewFor(addWidget()).findViewById<ImageView>(R.id.bgcolor).drawable as BitmapDrawable
        // 8dp sono 16 pixel: il punto (6, 6) è dentro l'angolo arrotondato
        assertNotEquals(0, Color.alpha(background.bitmap.getPixel(6, 6)))
    }

    @Test
    fun dateChangeRefreshesTheWidget() {
        val id = addWidget()
        // The address book is emptied first, so a refresh must show no events.
        PhoneHost.contacts()
        // The date change is sent explicitly to UpdateWidgetReceiver, the receiver that redraws
        // the widget.
        app.sendBroadcast(Intent(app, UpdateWidgetReceiver::class.java).setAction(Intent.ACTION_DATE_CHANGED))
        ShadowLooper.idleMainLooper()
        assertEquals("Ricorrenze di oggi: 0", widgets.getViewFor(id).text(R.id.numeroRicorrenze))
        // With no events the list line is an empty string.
        assertEquals("", widgets.getViewFor(id).text(R.id.prossime_ricorrenze))
    }
}
