/*
 * Shows a searchable list of contacts, each held as an array of nullable strings, and on a tap
 * builds a list of recurrence rows for that contact and opens it in a dialog. setItems fills both
 * the full list and the shown list, getFilter narrows the shown list, and onBindViewHolder,
 * getItemCount and the click handler all read from the shown list. A tap joins the contact's saint
 * dates, read from the application's controller, with a comma-separated string stored in
 * preferences under a prefix plus the contact id, and passes the rows to RecurrencesAdapter and
 * RecurrencesDialog. Any exception while building the dialog is shown to the user in an alert
 * instead of propagating.
 */
package recurrences

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContactListItemBinding
import com.zenbetix.OnomasticiApp
import com.zenbetix.R
import com.zenbetix.Utilities

class ContactsAdapter : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>(), Filterable {
    /**
     * Full list set by setItems; the filter always searches this list, never the narrowed one.
     */
    private var allContacts: ArrayList<Array<String?>> = arrayListOf()
    /**
     * Rows currently shown. After setItems, or after an empty query, this is the same list object
     * as allContacts, not a copy.
     */
    private var filteredContacts: ArrayList<Array<String?>> = arrayListOf()

    /**
     * Returns a new array one slot longer with the element at the end, e.g. size 2 gives a size-3
     * copy with index 2 set, so each call in a loop copies the whole array again.
     */
    private fun <T> appendElement(array: Array<T>, element: T?): Array<T?> {
        val copy = array.copyOf(array.size + 1)
        copy[array.size] = element
        return copy
    }

    /**
     * Replaces both lists with the caller's list and redraws every row, dropping any filter that
     * was applied.
     */
    fun setItems(items: ArrayList<Array<String?>>) {
        allContacts = items
        filteredContacts = items
        notifyDataSetChanged()
    }

    /**
     * The click handler is attached once per holder and reads filteredContacts when the click
     * happens, so it follows later filtering and rebinding.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(
            ContactListItemBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            ), viewGroup.context
        ).bindClickListener { position, id ->
            try {
                // Any exception in this block, including an index outside the shown list, ends in
                // the error alert in the catch below.
                val contactDetails = filteredContacts[position]
                // controllerOrNull is dereferenced with !! only when a saint name exists, so a
                // null controller throws and is reported by the catch.
                val calendarData =
                    (viewGroup.context.getApplicationContext() as OnomasticiApp).controllerOrNull
                // Contacts without a saint entry get the "no contact name" alert instead of the
                // recurrence dialog.
                if (contactDetails[Utilities.getSaintIndex()] != null) {
                    val saintDates = contactDetails[Utilities.getSaintIndex()]?.let { saintName ->
                        calendarData!!.getSaintDates(saintName, null, null)
                    }
                    // Entries in the stored string are compared against "day/monthNumber" text
                    // built below.
                    val storedRecurrences =
                        Utilities.Companion!!.getStringPref(
                            viewGroup.context,
                            Utilities.Companion!!.getPrefKeyPrefix() + contactDetails[Utilities.getContactIdIndex()]
                        )
                    // Holds the stored recurrences not matched by a saint date
                    var savedRecurrences = storedRecurrences
                    var datiRecurrenze = arrayOf<Array<String?>?>()
                    // Each saint date is expected as "day monthName", comma-separated. For "19
                    // March" with getMonthNumber giving 3, format is "19/3". With a stored
                    // "19/3,5/7" the row is marked "true" and savedRecurrences shrinks to "5/7". A
                    // row is "false" only when a stored string exists and lacks the format; with
                    // nothing stored every row is "true".
                    if (saintDates != null && !saintDates.isEmpty()) {
                        for (s in saintDates.split(",").toTypedArray()) {
                            val riga = arrayOfNulls<String>(2)
                            riga[0] = s.trim()
                            // A date with no space makes dayAndMonth[1] throw, which the catch
                            // reports.
                            val dayAndMonth = s.trim().split(" ")
                            val day = dayAndMonth[0]
                            val format = day + "/" + Utilities.Companion!!.getMonthNumber(
                                viewGroup.context,
                                dayAndMonth[1]
                            )
                            riga[1] =
                                if (storedRecurrences != null && !storedRecurrences.split(",").contains(format)) "false" else "true"
                            if (savedRecurrences != null) {
                                // Removing matched entries leaves only the stored dates that match
                                // no saint date for the second loop.
                                savedRecurrences = savedRecurrences.split(",").filter { it != format }.joinToString(",")
                            }
                            datiRecurrenze = appendElement(datiRecurrenze, riga)
                        }
                    }
                    // Leftover stored entries become extra rows, always marked "true".
                    if (savedRecurrences != null && !savedRecurrences.isEmpty()) {
                        for (s in savedRecurrences.split(",").toTypedArray()) {
                            // Skips empty pieces, such as those left when every entry was removed
                            // or from doubled commas.
                            if (s.isNotEmpty()) {
                                val riga = arrayOfNulls<String>(2)
                                val dayAndMonth = s.split("/")
                                // The month part may carry the personalized suffix text; only the
                                // text before it is trimmed and parsed as a month number, and a
                                // non-numeric value throws into the catch.
                                val month =
                                    if (dayAndMonth[1].contains(viewGroup.context.getString(R.string.label_contact_dialog_personalized_suffix))) {
                                        Utilities.Companion!!.getMonthNameByNumber(
                                            viewGroup.context,
                                            dayAndMonth[1].substring(
                                                0,
                                                dayAndMonth[1].indexOf(viewGroup.context.getString(R.string.label_contact_dialog_personalized_suffix))
                                            ).trim().toInt()
                                        )
                                    } else {
                                        Utilities.Companion!!.getMonthNameByNumber(
                                            viewGroup.context,
                                            dayAndMonth[1].toInt()
                                        )
                                    }
                                // Row label is "day monthName suffix", so these rows read
                                // differently from saint-date rows.
                                riga[0] =
                                    dayAndMonth[0] + " " + month + " " +
                                            viewGroup.context.getString(R.string.label_contact_dialog_personalized_suffix)
                                riga[1] = "true"
                                datiRecurrenze = appendElement(datiRecurrenze, riga)
                            }
                        }
                    }
                    // The title names the saint when any rows exist, otherwise it shows the
                    // no-recurrences label.
                    val recurrencesDialogList = RecurrencesAdapter(datiRecurrenze)
                    val dialogTitle =
                        if (datiRecurrenze.size > 0) viewGroup.context.getString(R.string.label_contact_namedays) + " " + contactDetails[Utilities.getSaintIndex()] else viewGroup.context.getString(
                            R.string.label_contact_dialog_no_recurrences
                        )
                    // Needs the RecyclerView's context to be an Activity and the contact id to be
                    // non-null; otherwise the cast or !! throws into the catch.
                    val dialog: Dialog = RecurrencesDialog(
                        viewGroup.context as Activity,
                        recurrencesDialogList,
                        dialogTitle,
                        contactDetails[Utilities.getContactIdIndex()]!!
                    )
                    // FLAG_NOT_FOCUSABLE is set on the dialog window before show so it applies
                    // when the window appears.
                    dialog.getWindow()
                        ?.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        )
                    dialog.show()
                } else {
                    val alert = AlertDialog.Builder(viewGroup.context)
                        .setTitle(viewGroup.context.getString(R.string.close_dialog_alert_title))
                        .setNegativeButton(
                            R.string.button_close,
                            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.cancel() })
                        .setMessage(viewGroup.context.getString(R.string.label_contact_dialog_no_contact_name))
                        .create()
                    alert.show()
                    // Lets a touch outside dismiss the alert as well as the close button.
                    alert.setCanceledOnTouchOutside(true)
                }
            } catch (e: Exception) {
                // Appends the exception's text to the message, so the user sees the failure cause.
                val alert = AlertDialog.Builder(viewGroup.context)
                    .setTitle(viewGroup.context.getString(R.string.close_dialog_alert_title))
                    .setNegativeButton(
                        R.string.button_close,
                        DialogInterface.OnClickListener { dialogInterface, _ ->
                            dialogInterface.cancel()
                        })
                    .setMessage(
                        viewGroup.context.getString(R.string.label_contact_dialog_error_contact_name) + "\n\n" + e
                    )
                    .create()
                alert.show()
                alert.setCanceledOnTouchOutside(true)
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a worker thread. Matching is a case-insensitive substring test
             * on the name column, and the !! requires every row to have a name. An empty query
             * returns allContacts itself.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                val filtered =
                    if (query.isEmpty()) {
                        allContacts
                    } else {
                        val filteredList: ArrayList<Array<String?>> = ArrayList()
                        for (row: Array<String?> in allContacts) {
                            if (row[Utilities.getNameIndex()]!!
                                    .lowercase()
                                    .contains(query.lowercase())
                            ) {
                                filteredList.add(row)
                            }
                        }
                        filteredList
                    }
                val results = FilterResults()
                results.values = filtered
                return results
            }

            /**
             * Runs on the main thread and swaps the shown list for the filtered one, then redraws
             * all rows.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                filteredContacts = results?.values as ArrayList<Array<String?>>
                notifyDataSetChanged()
            }
        }
    }

    class ContactViewHolder(private val binding: ContactListItemBinding, context: Context) :
        RecyclerView.ViewHolder(binding.root) {
        private var context: Context

        /**
         * The shown name is cut before the first "(", so "Anna (work)" displays as "Anna " with
         * the trailing space kept. The icon letter comes from the uncut name, and an empty or null
         * name throws.
         */
        fun bind(contactModel: Array<String?>, i: Int) {
            var displayName = contactModel[Utilities.getNameIndex()]
            var letter = contactModel[Utilities.getNameIndex()]!![0]
            if (displayName!!.indexOf("(") != -1) {
                displayName = displayName.substring(0, displayName.indexOf("("))
            }
            binding.contactName.text = displayName
            binding.letterIcon.setLetter(letter.toString())
            // Colour cycles by list position: 0 red, 1 orange, 2 pink, 3 blue, so position 5 is
            // orange. Positions are those in the filtered list, so a row's colour can change after
            // filtering.
            when (i % 4) {
                // API 23 and above use the getColor overload taking a theme; older versions use
                // the one-argument form.
                0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.red_800, null)
                    )
                } else {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.red_800)
                    )
                }

                1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.orange_800, null)
                    )
                } else {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.orange_800)
                    )
                }

                2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.pink_700, null)
                    )
                } else {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.pink_700)
                    )
                }

                3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.blue_800, null)
                    )
                } else {
                    binding.letterIcon.setShapeColor(
                        context.resources.getColor(R.color.blue_800)
                    )
                }
            }
        }

        init {
            this.context = context
        }
    }

    /**
     * Sets the click listener on the row view. The second argument passed to the event is
     * itemViewType, not a contact id. Returns the same holder so creation can chain this call.
     */
    private fun <T : RecyclerView.ViewHolder> T.bindClickListener(event: (position: Int, id: Int) -> Unit): T {
        itemView.setOnClickListener { event(adapterPosition, itemViewType) }
        return this
    }

    /**
     * Counts only the shown rows, so the list length follows the filter.
     */
    override fun getItemCount(): Int {
        return filteredContacts.size
    }

    /**
     * Passes the position so bind can pick the icon colour from it.
     */
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(filteredContacts[position], position)
    }
}
