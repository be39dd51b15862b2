/*
 * Robolectric tests of the contacts screen: each test fills the fake address book through
 * PhoneHost, starts MainActivity, opens the contacts menu, and then works the rows and the
 * recurrences dialog by clicks. Helpers read the visible RecyclerView children, the dialog a tap
 * opened (taken as the latest dialog), its checkboxes and title, and the per-contact string in the
 * default SharedPreferences. matched() runs Utilities.findMatchingContacts on the calendar's names
 * for a 2026 date, so each saved change is checked both in storage and through the app's matching
 * path. The main looper is idled after clicks so posted work and dialogs exist before asserting.
 */
package recurrences

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Filter
import android.widget.SearchView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.MainActivity
import com.zenbetix.OnomasticiApp
import com.zenbetix.R
import com.zenbetix.Utilities
import host.HostRunner
import host.PhoneHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(HostRunner::class)
class ContactsScreenTest {

    /* id 1 Giuseppe (nome con 9 giorni), id 2 Kevin (nessun giorno), id 3 Lucia senza telefono, id 4 Giovanni (4 e 14 dicembre) */
    private fun openContacts(): MainActivity {
        // Each string follows the display name;given name;numbers;birthday;anniversary layout
        // split by ContactsProvider.add; Lucia's number field is empty, so her has_phone_number is
        // 0.
        PhoneHost.contacts("Giuseppe Verdi;Giuseppe;333 1234567;;", "Kevin Rossi;Kevin;334 7654321;;", "Lucia Neri;Lucia;;;",
            "Giovanni Rota;Giovanni;333 5556677;;")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_contacts)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * These are the children attached to the list, not the adapter's data, so they show what the
     * screen currently displays.
     */
    private fun rows(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        List(list.childCount) { list.getChildAt(it) }
    }

    private fun names(activity: MainActivity) = rows(activity).map { it.findViewById<TextView>(R.id.contact_name).text.toString() }

    /**
     * first() throws NoSuchElementException when no visible row has that name, and the returned
     * dialog is whatever ShadowDialog saw last, so the click must open one.
     */
    private fun tap(activity: MainActivity, name: String): Dialog {
        rows(activity).first { it.findViewById<TextView>(R.id.contact_name).text.toString() == name }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Every child is cast to CheckBox, so a row layout other than a bare CheckBox carrying the
     * date label makes this throw.
     */
    private fun boxes(dialog: Dialog) = dialog.findViewById<RecyclerView>(R.id.contacts_recurrences_dialog_recycler_view).let { list ->
        List(list.childCount) { list.getChildAt(it) as CheckBox }
    }

    private fun title(dialog: Dialog) = dialog.findViewById<TextView>(R.id.contacts_recurrences_dialog_title).text.toString()

    /**
     * Null until something is saved for that id; the value is a comma list of day/month, with "
     * (personalizzato)" after hand-added dates, as the assertions below show.
     */
    private fun saved(activity: MainActivity, id: Int) =
        PreferenceManager.getDefaultSharedPreferences(activity).getString("PREF_RECURRENCE_CONTACT_$id", null)

    /* il contatto è tra quelli che il calendario abbina al giorno */
    private fun matched(activity: MainActivity, name: String, day: Int, month: Int): Boolean {
        val data = (activity.application as OnomasticiApp).controller
        // The year is fixed at 2026 and the month argument is 1-based, hence month - 1 for
        // Calendar.
        val names = data.getSantinumiOfDay(Calendar.getInstance().apply { set(2026, month - 1, day) })
        // Day and month go in as unpadded strings, e.g. "3" and "3" for 3 March; a contact matches
        // when a returned row's first element equals its display name.
        return Utilities.Companion!!.findMatchingContacts(names, activity.contacts, activity, data, "$day", "$month").any { it[0] == name }
    }

    /* Aggiungi, poi la data scelta nel selettore */
    private fun addDate(dialog: Dialog, day: Int, month: Int) {
        // Add must dismiss the recurrences dialog before the date picker opens, which the next
        // assertion checks.
        dialog.findViewById<View>(R.id.contacts_recurrences_dialog_add_recurrence_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The picker is the newest dialog; if something else opened last the cast throws.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, month - 1, day)
        // Only OK stores the date; updateDate alone just moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsContactsWithPhoneOrAllByPreferenceAndSearchFilters() {
        val activity = openContacts()
        // Lucia, without a phone, is left out by default and the rest come sorted by name.
        assertEquals(listOf("Giovanni Rota", "Giuseppe Verdi", "Kevin Rossi"), names(activity))
        // su un telefono il filtro lavora in un altro thread (qui lo si chiama a mano): la lista che l'adapter
        // mostra cambia solo quando il risultato è pubblicato
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as ContactsAdapter
        // performFiltering is protected, so it is reached by reflection; its results are never
        // published, and itemCount staying at 3 shows the list changes only on publishing.
        Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
            .invoke(adapter.filter, "kEV")
        assertEquals(3, adapter.itemCount)
        // With submit false the text-change path still runs the real filter, and idling the looper
        // lets its results be published.
        activity.findViewById<SearchView>(R.id.contacts_search).setQuery("kEV", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Kevin Rossi"), names(activity))

        // commit writes at once, so the reads that follow see the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_contacts_no_phone", true).commit()
        val all = listOf("Giovanni Rota", "Giuseppe Verdi", "Kevin Rossi", "Lucia Neri")
        // No reopen happens before this check, so the contact list must already honour the
        // preference, while the visible rows need the menu click below.
        assertEquals(all, activity.contacts.map { it[0] })
        shadowOf(activity).clickMenuItem(R.id.menu_contacts)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(all, names(activity))
    }

    @Test
    fun saintDaysAreCheckedAndConfirmSavesTheCheckedOnes() {
        val activity = openContacts()
        val dialog = tap(activity, "Giuseppe Verdi")
        assertEquals("Onomastici Giuseppe", title(dialog))
        val days = listOf("4 febbraio", "19 marzo", "30 aprile", "1 maggio", "9 giugno", "23 giugno", "25 agosto", "18 settembre", "16 novembre")
        assertEquals(days, boxes(dialog).map { it.text.toString() })
        // With nothing saved for the contact, all nine name days start checked.
        assertTrue(boxes(dialog).all { it.isChecked })
        assertTrue(matched(activity, "Giuseppe Verdi", 19, 3))

        // Index 1 is 19 March in the days list.
        boxes(dialog)[1].performClick()
        dialog.findViewById<View>(R.id.contacts_recurrences_dialog_confirm_button).performClick()
        assertFalse(dialog.isShowing)
        // The eight remaining dates are stored in calendar order as day/month without leading
        // zeros.
        assertEquals("4/2,30/4,1/5,9/6,23/6,25/8,18/9,16/11", saved(activity, 1))
        // Unchecking removes the contact from that day's matches, while the other kept days still
        // match.
        assertFalse(matched(activity, "Giuseppe Verdi", 19, 3))
        assertTrue(matched(activity, "Giuseppe Verdi", 1, 5))

        // riaperto: il giorno tolto resta senza spunta; Chiudi chiude
        val again = tap(activity, "Giuseppe Verdi")
        // Compared position by position with days, so only the second box may be unchecked.
        assertEquals(days.map { it != "19 marzo" }, boxes(again).map { it.isChecked })
        again.findViewById<View>(R.id.contacts_recurrences_dialog_close_button).performClick()
        assertFalse(again.isShowing)
    }

    @Test
    fun uncheckingADateKeepsTheDateThatEndsWithIt() {
        val activity = openContacts()
        val dialog = tap(activity, "Giovanni Rota")
        val days = boxes(dialog).map { it.text.toString() }
        // The box is found by its label, not by a fixed position.
        boxes(dialog)[days.indexOf("4 dicembre")].performClick()
        dialog.findViewById<View>(R.id.contacts_recurrences_dialog_confirm_button).performClick()
        assertFalse(matched(activity, "Giovanni Rota", 4, 12))
        // Only 4 December loses the match; 14 December keeps it although its text ends in "4/12".
        assertTrue(matched(activity, "Giovanni Rota", 14, 12))

        // riaperto: solo il 4 dicembre è senza spunta, anche se "14/12" contiene "4/12"
        val again = tap(activity, "Giovanni Rota")
        // The labels are unchanged after reopening, so no date was dropped or duplicated.
        assertEquals(days, boxes(again).map { it.text.toString() })
        assertEquals(days.map { it != "4 dicembre" }, boxes(again).map { it.isChecked })
    }

    @Test
    fun nameWithoutSaintsDayGetsNoRecurrencesAndAddStoresOwnDates() {
        val activity = openContacts()
        val dialog = tap(activity, "Kevin Rossi")
        // With no name days the dialog shows this title and hides Confirm, so only adding dates is
        // possible.
        assertEquals("Nessuna ricorrenza per questo nome", title(dialog))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.contacts_recurrences_dialog_confirm_button).visibility)

        // Adds 3 March (day 3, month 3) through the picker.
        addDate(dialog, 3, 3)
        // Hand-added dates are stored under id 2 with the " (personalizzato)" suffix.
        assertEquals("3/3 (personalizzato)", saved(activity, 2))
        assertEquals("Ricorrenza aggiunta: 3/3", ShadowToast.getTextOfLatestToast())
        assertTrue(matched(activity, "Kevin Rossi", 3, 3))

        val again = tap(activity, "Kevin Rossi")
        // Once a custom date exists, the title switches to the name form and the date is listed
        // with its suffix.
        assertEquals("Onomastici Kevin", title(again))
        assertEquals(listOf("3 marzo (personalizzato)"), boxes(again).map { it.text.toString() })
        // Adding a date that is already stored only shows a toast and leaves the saved string as
        // it was.
        addDate(again, 3, 3)
        assertEquals("Ricorrenza già presente: 3/3", ShadowToast.getTextOfLatestToast())
        assertEquals("3/3 (personalizzato)", saved(activity, 2))

        // "19/3 (personalizzato)" contiene "9/3 (personalizzato)": il 9 marzo resta libero e si aggiunge
        addDate(tap(activity, "Kevin Rossi"), 19, 3)
        assertTrue(matched(activity, "Kevin Rossi", 19, 3))
        // 9 March must not match just because the stored "19/3 (personalizzato)" contains its
        // text.
        assertFalse(matched(activity, "Kevin Rossi", 9, 3))
        addDate(tap(activity, "Kevin Rossi"), 9, 3)
        assertEquals("Ricorrenza aggiunta: 9/3", ShadowToast.getTextOfLatestToast())
        // New dates are appended in the order added, not sorted: 19/3 comes before 9/3.
        assertEquals("3/3 (personalizzato),19/3 (personalizzato),9/3 (personalizzato)", saved(activity, 2))
    }
}
