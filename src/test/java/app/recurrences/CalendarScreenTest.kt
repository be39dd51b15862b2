package app.recurrences

import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.MainActivity
import com.zenbetix.R
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.cleverpumpkin.calendar.CalendarDate
import ru.cleverpumpkin.calendar.CalendarView
import java.util.Calendar

/** La schermata del calendario: i santi e gli eventi del giorno toccato, gli indicatori del calendario */
@RunWith(HostRunner::class)
class CalendarScreenTest {

    private lateinit var activity: MainActivity

    private val calendarView get() = activity.findViewById<CalendarView>(R.id.calendarView)

    /** Il giorno/mese nell'intervallo del calendario (da questo mese agli 11 successivi) */
    private fun day(month: Int, day: Int) = Calendar.getInstance().run {
        set(get(Calendar.YEAR) + if (get(Calendar.MONTH) > month - 1) 1 else 0, month - 1, day)
        // A month already past this year moves to next year. In October, day(3, 19) gives March 19
        // of next year, while the current month stays in this year.
        CalendarDate(time)
    }

    /**
     * Polls up to 100 × 100 ms = 10 s for the first indicators. With none, it just runs out the
     * loop.
     */
    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // gli indicatori arrivano dal lavoro in background
        repeat(100) { if (calendarView.datesIndicators.isEmpty()) PhoneHost.idle(100) }
    }

    private fun tap(date: CalendarDate) {
        // Cells are found by their CalendarDate tag. A date outside the shown range gives null and
        // fails here.
        calendarView.findViewWithTag<View>(date).performClick()
        // Runs the work posted by the click, such as opening the dialog, before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Le righe del dialog degli eventi aperto per ultimo */
    private fun rows(): List<String> {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.events_dialog_recycler_view)
        // Counts only the children laid out and assumes each one is a TextView.
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun tappedDayShowsItsSaintsAndEventsUnderTheirHeaders() {
        PhoneHost.contacts("Giuseppe Verdi;Giuseppe;3331234567;;", "Anna Conti;Anna;3387778889;--03-19;",
            "Antonio Esposito;Antonio;3471122334;;")
        start()
        val march19 = day(3, 19)
        assertTrue(calendarView.datesIndicators.any { it.date == march19 })
        tap(march19)
        // il tocco nasconde la barra di navigazione, non quella di stato
        val bars = activity.window.insetsController!!.requestedVisibleTypes
        // Maps each inset type to whether it is still requested visible: status bar true,
        // navigation bar false.
        assertEquals(listOf(true, false), listOf(WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars()).map { bars and it != 0 })
        assertEquals("S. Giuseppe", activity.findViewById<TextView>(R.id.txtSanto1).text.toString())
        assertEquals("B. Giovanni da Parma, B. Sibillina Biscossi", activity.findViewById<TextView>(R.id.txtSanto2).text.toString())
        assertEquals(
            listOf("Onomastici", "Giuseppe Verdi (anche 4 feb, 30 apr, 1 mag, 9 giu, 23 giu, 25 ago, 18 set, 16 nov)",
                "Compleanni", "Anna Conti"),
            rows()
        )
        // tra le altre date del santo manca solo il giorno toccato, non gli altri giorni dello stesso mese
        tap(day(6, 13))
        assertEquals(listOf("Onomastici", "Antonio Esposito (anche 17 gen, 7 giu, 5 lug, 24 ott, 28 dic)"), rows())
    }

    @Test
    fun ownDatesReplaceTheSaintsDays() {
        PhoneHost.contacts("Lucia Bianchi;Lucia;3331234567;;", "Lucia Neri;Lucia;3387778889;;",
            "Giovanni Rota;Giovanni;3335556677;;", "Xavier Ndiaye;Xavier;3512223344;;")
        val app = RuntimeEnvironment.getApplication()
        // Own dates carry this suffix. Giovanni's entries have none and still count as dates.
        val suffix = app.getString(R.string.label_contact_dialog_personalized_suffix)
        // la data propria del primo contatto (id 1); le date scelte di Giovanni (id 3) e di Xavier (id 4)
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("PREF_RECURRENCE_CONTACT_1", "7/8 $suffix")
            .putString("PREF_RECURRENCE_CONTACT_3", "9/12,14/12")
            .putString("PREF_RECURRENCE_CONTACT_4", "3/3 $suffix,19/3 $suffix").commit()
        start()
        // voci intere: "14/12" non vale per il 4 dicembre, "19/3 (personalizzato)" non vale per il 9 marzo
        val days = listOf(day(12, 14), day(12, 4), day(3, 3), day(3, 19), day(3, 9))
        assertEquals(listOf(true, false, true, true, false), days.map { d -> calendarView.datesIndicators.any { it.date == d } })
        tap(day(3, 19))
        // Xavier is listed with the suffix because March 19 is one of his own dates.
        assertEquals(listOf("Onomastici", "Xavier Ndiaye $suffix"), rows())
        assertTrue(calendarView.datesIndicators.any { it.date == day(8, 7) })
        tap(day(8, 7))
        assertEquals(listOf("Onomastici", "Lucia Bianchi $suffix"), rows())
        // Santa Lucia non è tra le date del primo contatto
        tap(day(12, 13))
        // Lucia Bianchi is missing because her own date replaces December 13. Lucia Neri keeps the
        // saint's days.
        assertEquals(listOf("Onomastici", "Lucia Neri (anche 25 mar)"), rows())
    }

    @Test
    fun dayWithoutEventsOpensNoDialog() {
        PhoneHost.contacts("Lucia Neri;Lucia;3387778889;;")
        start()
        // chiude il dialog di oggi, se c'è
        ShadowDialog.getLatestDialog()?.dismiss()
        tap(day(1, 2))
        // No dialog ever shown (null) counts as not showing. Without the earlier dismiss, today's
        // dialog would still be showing here.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }
}
