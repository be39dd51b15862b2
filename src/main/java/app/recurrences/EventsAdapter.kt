/*
 * Shows a day's calendar entries as a list of text rows and reacts when a row that belongs to a
 * contact is tapped. onBindViewHolder takes each row's text, colour and weight from its
 * IndicatorEntry and attaches a click handler. sendGreetings looks up the contact's numbers and
 * takes one of three paths: it shows an alert when there are none, it passes the whole value to
 * sendWhatsappMessage when isSingleToken accepts it, or it opens a choice dialog whose list click
 * closes the dialog and sends to the tapped number.
 */
package app.recurrences

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.R
import com.zenbetix.Utilities

class EventsAdapter(private val context: Context, private val dataset: Array<IndicatorEntry>) :
    RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    // Each list item is a single TextView
    class EventViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.events_list_item, parent, false)
        /**
         * The cast requires events_list_item to have a TextView as its root element, or it throws
         * ClassCastException here.
         */
        return EventViewHolder(adapterLayout as TextView)
    }

    override fun getItemCount(): Int {
        return dataset.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val entry = dataset[position]
        // le intestazioni (senza contatto) in grassetto, i contatti con la loro etichetta
        holder.textView.text = if (entry.label.isNullOrBlank()) entry.name else entry.name + " " + entry.label.trim()
        holder.textView.setTextColor(entry.color)
        holder.textView.setTypeface(null, if (entry.contactId == null) Typeface.BOLD else Typeface.NORMAL)
        // Heading rows get a listener too, but it does nothing because the contactId check runs at
        // click time.
        holder.textView.setOnClickListener { if (entry.contactId != null) sendGreetings(entry) }
    }

    /**
     * Invia gli auguri su WhatsApp al contatto, scegliendo il numero se ne ha piu' di uno.
     */
    private fun sendGreetings(entry: IndicatorEntry) {
        val numbers = Utilities.Companion!!.getPhoneNumbers(entry.contactId, context.contentResolver)
        if (numbers.isEmpty()) {
            Utilities.Companion!!.showAlertDialog(context, context.getString(R.string.msg_no_phone_number))
        } else if (Utilities.Companion!!.isSingleToken(numbers)) {
            // The numbers value is passed unchanged as the destination.
            Utilities.Companion!!.sendWhatsappMessage(numbers, entry.type, entry.name, context)
        } else {
            // The returned array holds the dialog first and its ListView second, and the two casts
            // below depend on that order.
            val choiceEntries = Utilities.Companion!!.showPhoneChoiceDialog(context, numbers)
            (choiceEntries[1] as ListView).setOnItemClickListener { _, view, _, _ ->
                (choiceEntries[0] as AlertDialog).dismiss()
                // The tapped row's text is used as the chosen number.
                Utilities.Companion!!.sendWhatsappMessage((view as TextView).text.toString(), entry.type, entry.name, context)
            }
        }
    }
}
