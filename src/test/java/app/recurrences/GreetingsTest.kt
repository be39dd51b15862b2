/*
 * Tests what tapping the rows of the 19 March events dialog does. The setup before each test opens
 * that dialog with three contacts and stores its rows in rows. A header row does nothing. A
 * contact with one number opens a WhatsApp send link carrying the event's greeting. A contact with
 * several numbers gets a chooser of cleaned numbers, and a contact without a number gets an alert.
 * opened() consumes the intent it reads, so each check sees only the page opened since the
 * previous one.
 */
package app.recurrences

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.MainActivity
import com.zenbetix.R
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.cleverpumpkin.calendar.CalendarDate
import ru.cleverpumpkin.calendar.CalendarView
import java.util.Calendar

/** Gli auguri su WhatsApp toccando un contatto nel dialog degli eventi del giorno */
@RunWith(HostRunner::class)
class GreetingsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the expected link: the greeting and the name are joined by a space and
     * percent-encoded by Uri.encode, after a number already written with its plus sign and country
     * code.
     */
    private fun whatsapp(phone: String, greeting: Int, name: String) =
        "https://api.whatsapp.com/send?phone=$phone&text=" + Uri.encode(app.getString(greeting) + " " + name)

    /** La pagina aperta, se c'è */
    private fun opened(): String? = shadowOf(app).nextStartedActivity?.let {
        // A null nextStartedActivity skips this check and returns null, which the header and
        // no-number tests rely on.
        assertEquals(Intent.ACTION_VIEW, it.action)
        it.dataString
    }

    /**
     * Searches the view tree depth-first and returns the first ListView, which is how the tests
     * reach the items of an AlertDialog's choice list.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    /** Le righe del dialog degli eventi del 19 marzo; tap tocca quella che inizia con prefix */
    private lateinit var rows: List<TextView>

    /**
     * first throws when no row starts with the prefix, so a missing row fails the test.
     */
    private fun tap(prefix: String) = rows.first { it.text.startsWith(prefix) }.performClick()

    @Before
    fun openTheEventsOfMarch19() {
        // anche i contatti senza telefono
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_contacts_no_phone", true).commit()
        // The second contact's two numbers are split by '|' and contain spaces and a dash, which
        // exercises the cleaning; the third has no phone field and is listed only because of the
        // preference set above.
        PhoneHost.contacts(
            "Anna Conti;Anna;333 1234567;--03-19;",
            "Giuseppe Verdi;Giuseppe;340 765-4321|3387654321;;",
            "Giuseppe Bianchi;Giuseppe;;;"
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The year moves forward when the current month is past March (index 2), so the date stays
        // within the calendar; for example, in May 2025 it becomes 19 March 2026.
        val march19 = Calendar.getInstance().run {
            set(get(Calendar.YEAR) + if (get(Calendar.MONTH) > 2) 1 else 0, 2, 19)
            CalendarDate(time)
        }
        activity.findViewById<CalendarView>(R.id.calendarView).findViewWithTag<View>(march19).performClick()
        // Idling runs the work the click posted, so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.events_dialog_recycler_view)
        rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun oneNumberGetsTheGreetingOfTheEventAndHeadersDoNothing() {
        val events = ShadowDialog.getLatestDialog()
        tap("Compleanni")
        assertNull(opened())
        // The same dialog is still the latest one, so the header tap opened neither a chooser nor
        // an alert.
        assertSame(events, ShadowDialog.getLatestDialog())
        tap("Anna Conti")
        // The space is removed and +39 is prepended; the row sits under the birthday header, so it
        // gets the birthday greeting.
        assertEquals(whatsapp("+393331234567", R.string.msg_good_birthday, "Anna Conti"), opened())
    }

    @Test
    fun severalNumbersAreCleanedAndTheChosenOneIsGreeted() {
        tap("Giuseppe Verdi")
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        val numbers = findList(choice.window!!.decorView)!!
        // Both numbers lose their spaces and dash and gain +39, in the order they were stored.
        assertEquals(listOf("+393407654321", "+393387654321"), (0 until numbers.adapter.count).map { numbers.adapter.getItem(it) })
        // Clicks position 1, the second number; getView builds a row view to pass with the click.
        numbers.performItemClick(numbers.adapter.getView(1, null, numbers), 1, 1)
        // This row is a name day, so the name-day greeting is used.
        assertEquals(whatsapp("+393387654321", R.string.msg_good_nameday, "Giuseppe Verdi"), opened())
    }

    @Test
    fun noNumberGivesTheAlert() {
        tap("Giuseppe Bianchi")
        // No page opens; only the alert with the no-phone message appears.
        assertNull(opened())
        assertEquals(
            app.getString(R.string.msg_no_phone_number),
            ShadowDialog.getLatestDialog().window!!.decorView.findViewById<TextView>(android.R.id.message).text.toString()
        )
    }
}
