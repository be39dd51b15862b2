package recurrences

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenbetix.R

/**
 * Each row holds the label at index 0 and an optional "true"/"false" string at index 1.
 */
class RecurrencesAdapter
// Data passed
(private val dataset: Array<Array<String?>?>) :
    RecyclerView.Adapter<RecurrencesAdapter.CheckViewHolder>() {

    // ViewHolder where we store references to individual items in the UI
    class CheckViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(
        checkBox
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckViewHolder {
        // Each list item is a single CheckBox
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.contacts_recurrences_list_item, parent, false)
        /**
         * The list item layout's root must be a CheckBox, or this cast throws.
         */
        return CheckViewHolder(adapterLayout as CheckBox)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return dataset.size
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(
        holder: CheckViewHolder,
        position: Int
    ) {
        // A null row throws. Any non-null flag other than "true" (case-insensitive) unchecks the
        // box.
        holder.checkBox.text = dataset[position]!![0]
        // A missing checked state counts as checked
        holder.checkBox.isChecked = dataset[position]!![1]?.toBoolean() ?: true
    }
}
