/*
 * Lists a contact's saved recurrences as checkboxes and keeps them in a string preference keyed by
 * prefKeyPrefix plus the contact id. The preference is a comma-separated list of entries, each a
 * day/month pair optionally followed by a space and a suffix. Confirm rewrites it from the checked
 * rows. Add closes the dialog and opens a date picker whose listener first saves the checked rows,
 * then appends the picked date unless an entry with that day/month already exists. Every write is
 * followed by a widget update broadcast.
 */
package recurrences

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.AppWidgetProvider
import com.zenbetix.R
import com.zenbetix.Utilities
import java.util.Calendar

class RecurrencesDialog(private val activity: Activity?, private var adapter: RecyclerView.Adapter<*>?, private val title: String, private val contactId: String) :
    AlertDialog(
        activity!!
    ), View.OnClickListener {

    private var closeButton: Button? = null
    private var confirmButton: Button? = null
    private var addButton: Button? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * saveChecked runs first, so when rows were present the preference read next already reflects
     * the checkbox states before the new date is appended.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { picker: DatePicker, year: Int, month: Int, day: Int ->
            saveChecked()
            val pref = Utilities.Companion!!.prefKeyPrefix + contactId
            var recurrencesPref = Utilities.Companion!!.getStringPref(
                activity!!, pref
            )
            // A contact with no stored recurrences starts from an empty list.
            if (recurrencesPref == null) {
                recurrencesPref = ""
            }
            // day/month, with the month 1-based
            val checkedRecurrence = "$day/${month + 1}"
            // Entries are compared on the text before their first space, so picking 5 March gives
            // "5/3", which matches an existing "5/3 suffix" entry, and nothing is added.
            var toastMessage: String?
            if (recurrencesPref.split(",").none { it.substringBefore(" ") == checkedRecurrence }) {
                var newRecurrencesPref: String = recurrencesPref
                // The comma goes only between entries, so an empty preference becomes just the new
                // entry.
                if (recurrencesPref.isNotEmpty()) {
                    newRecurrencesPref = "$recurrencesPref,"
                }
                // New entries carry the personalised suffix, which saveChecked keeps as the third
                // word of the row text.
                newRecurrencesPref += "$day/${month + 1} ${activity?.getString(R.string.label_contact_dialog_personalized_suffix)}"
                Utilities.Companion!!.putStringPref(
                    activity!!,
                    pref,
                    newRecurrencesPref
                )
                sendWidgetUpdate()
                toastMessage = activity?.getString(R.string.msg_contact_dialog_added_recurrence)
            } else {
                toastMessage = activity?.getString(R.string.msg_contact_dialog_recurrence_already_present)
            }
            Toast.makeText(activity, "$toastMessage $checkedRecurrence", Toast.LENGTH_LONG).show()
    }

    /**
     * Rebuilds the whole preference from the checkbox rows and overwrites it, so unchecked rows
     * are dropped. Only rows currently attached to the RecyclerView are read, and with no attached
     * rows nothing is written.
     */
    private fun saveChecked() {
        if (recyclerView != null && recyclerView!!.childCount > 0) {
            val size = recyclerView!!.childCount
            var checked = ""
            for (i in 0 until size) {
                val view = recyclerView!!.getChildAt(i)
                val holder = recyclerView!!.findContainingViewHolder(view) as RecurrencesAdapter.CheckViewHolder
                if (holder.checkBox.isChecked) {
                    // Row text is split on spaces: word 0 is the day, word 1 is the month name
                    // passed to getMonthNumber, and an optional word 2 is the suffix. A checked
                    // row "5 March" yields "5/", then getMonthNumber's result, then a comma.
                    val recurrence = holder.checkBox.text.toString().trim().split(" ")
                    checked += recurrence[0] + "/" + Utilities.Companion!!.getMonthNumber(
                        activity!!, recurrence[1]
                    )
                    if (recurrence.size == 3) {
                        checked += " " + recurrence[2] // personalized suffix
                    }
                    checked += ","
                }
            }
            if (checked != "") {
                // Removes the trailing comma left by the last entry.
                checked = checked.substring(0, checked.length - 1)
            }
            // Writes an empty string when every row is unchecked, which clears all of the
            // contact's recurrences.
            Utilities.Companion!!.putStringPref(activity!!, Utilities.Companion!!.prefKeyPrefix + contactId, checked)
            sendWidgetUpdate()
        }
    }

    private fun sendWidgetUpdate() { // asks the widget provider to refresh
        val intent = Intent(context, AppWidgetProvider::class.java)
        // Explicit intent to AppWidgetProvider carrying a custom action string.
        intent.action = "com.zenbetix.MY_OWN_WIDGET_UPDATE"
        context.sendBroadcast(intent)
    }

    /**
     * Every click, matched or not, ends in the dismiss at the bottom, so the dialog always closes,
     * even when a branch has already dismissed it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.contacts_recurrences_dialog_close_button -> this.dismiss()
            R.id.contacts_recurrences_dialog_add_recurrence_button -> {
                // dismiss contacts_recurrences_dialog without confirm:
                this.dismiss()
                // show date picker:
                val calendar = Calendar.getInstance()
                // Opens on today's date. Calendar.MONTH and the picker both count months from 0,
                // and the chosen date goes to dateSetListener.
                val datePickerDialog = DatePickerDialog(
                    activity!!,
                    dateSetListener,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                datePickerDialog.show()
            }
            R.id.contacts_recurrences_dialog_confirm_button -> {
                // dismiss contacts_recurrences_dialog with confirm:
                saveChecked()
                this.dismiss()
            }
        }
        this.dismiss()
    }

    /**
     * adapter must be non-null here. With no items, the list and Confirm are hidden and Confirm
     * gets no listener, which leaves only Close and Add.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contacts_recurrences_dialog)
        findViewById<TextView>(R.id.contacts_recurrences_dialog_title).text = title
        closeButton = findViewById(R.id.contacts_recurrences_dialog_close_button)
        addButton = findViewById(R.id.contacts_recurrences_dialog_add_recurrence_button)
        confirmButton = findViewById(R.id.contacts_recurrences_dialog_confirm_button)
        recyclerView = findViewById(R.id.contacts_recurrences_dialog_recycler_view)
        if (adapter!!.itemCount != 0) {
            layoutManager = LinearLayoutManager(activity)
            recyclerView!!.layoutManager = layoutManager
            recyclerView!!.adapter = adapter
            confirmButton!!.setOnClickListener(this)
        } else {
            confirmButton!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
        }
        closeButton!!.setOnClickListener(this)
        addButton!!.setOnClickListener(this)
    }
}
