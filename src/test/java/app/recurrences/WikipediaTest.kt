/*
 * Tests the taps on a day's saint labels. The app looks the titles up on it.wikipedia.org, which
 * the test host routes to a local stub server, so answers arrive in the background and await polls
 * for them. The first saint opens its article, and abbreviations such as S., SS. and B. become
 * full titles. A title the stub lacks gives an alert. A second-saint label with several names
 * offers a chooser whose pick opens that name's page.
 */
package app.recurrences

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.zenbetix.MainActivity
import com.zenbetix.R
import com.zenbetix.Utilities
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.cleverpumpkin.calendar.CalendarDate
import ru.cleverpumpkin.calendar.CalendarView
import java.util.Calendar

/** La pagina di Wikipedia dei santi del giorno, dal sostituto di Wikipedia (stubs/wikipedia.txt) */
@RunWith(HostRunner::class)
class WikipediaTest {

    private lateinit var activity: MainActivity

    /** Avvia l'app senza contatti (nessun dialog degli eventi) e tocca il giorno/mese dato */
    private fun startOn(month: Int, day: Int) {
        // With an empty address book no events dialog opens, so the latest dialog seen later is
        // one of the app's own Wikipedia dialogs.
        PhoneHost.contacts()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val date = Calendar.getInstance().run {
            set(get(Calendar.YEAR) + if (get(Calendar.MONTH) > month - 1) 1 else 0, month - 1, day)
            CalendarDate(time)
        }
        activity.findViewById<CalendarView>(R.id.calendarView).findViewWithTag<View>(date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Attende (al più 10 s) quanto arriva dalle richieste di Volley */
    private fun <T> await(get: () -> T?): T {
        // Tries up to 100 times, idling 100 ms between tries, and returns the first non-null
        // value; the return inside the lambda leaves await at once.
        repeat(100) { get()?.let { return it }; PhoneHost.idle(100) }
        // Reached only when every try returned null.
        throw AssertionError("nessuna risposta")
    }

    /** L'URL della pagina aperta nel browser */
    private fun openedPage(): String {
        // nextStartedActivity removes the intent it returns, so each call waits for the next page
        // opened.
        val intent = await { shadowOf(activity.application).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun firstSaintOpensItsArticleWithTheFullTitle() {
        startOn(3, 19)
        activity.findViewById<TextView>(R.id.txtSanto1).performClick()
        // The title gains "San" for "S." and underscores for spaces.
        assertEquals("https://it.wikipedia.org/wiki/San_Giuseppe", openedPage())
        // le altre abbreviazioni che danno titoli diversi (B. nel dialog di scelta, sotto)
        mapOf(
            "SS. Pietro e Paolo" to "Santi_Pietro_e_Paolo",
            "S. Antonio abate" to "Sant%27Antonio_abate",
            "S. Lucia" to "Santa_Lucia",
            "S. Luca" to "San_Luca",
            "S. Stefano" to "Santo_Stefano"
        ).forEach { (saint, title) ->
            Utilities.Companion!!.openWikipediaSaintPage(saint, activity)
            // The saint is the failure message; in Sant%27Antonio the apostrophe is
            // percent-encoded.
            assertEquals(saint, "https://it.wikipedia.org/wiki/$title", openedPage())
        }
    }

    // 5 ottobre: S. Placido (non è tra i titoli); S. Faustina Kowalska, B. Bartolo Longo

    @Test
    fun missingPageGivesTheAlert() {
        startOn(10, 5)
        activity.findViewById<TextView>(R.id.txtSanto1).performClick()
        // The alert appears only after the stub answers that the title is unknown, hence the wait.
        val alert = await { ShadowDialog.getLatestDialog() }
        assertEquals(
            activity.getString(R.string.msg_wikipedia_page_unavailable),
            alert.window!!.decorView.findViewById<TextView>(android.R.id.message).text.toString()
        )
        // No browser intent was started for the missing page.
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }

    @Test
    fun secondSaintsAreChosenFromAList() {
        startOn(10, 5)
        activity.findViewById<TextView>(R.id.txtSanto2).performClick()
        val list = findList((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)!!
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The names keep their order from the day's entry.
        assertEquals(listOf("S. Faustina Kowalska", "B. Bartolo Longo"), names)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        // "B." expands to "Beato".
        assertEquals("https://it.wikipedia.org/wiki/Beato_Bartolo_Longo", openedPage())
    }

    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
