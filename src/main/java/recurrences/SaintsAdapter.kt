/*
 * List adapter for saint rows with text search. Each row is an array holding two saint names, a
 * day and a month. setItems stores one list as both the full set and the shown set. The filter
 * keeps rows whose first or second name contains the query ignoring case, or returns the full list
 * for an empty query, and publishResults swaps in the result and redraws.
 */
package recurrences

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SearchListItemBinding

/**
 * Elenco dei santi di ogni giorno: santo1, santo2, giorno e mese.
 */
class SaintsAdapter : RecyclerView.Adapter<SaintsAdapter.SaintViewHolder>(), Filterable {
    private var allSaints: ArrayList<Array<String?>> = arrayListOf()
    private var filteredSaints: ArrayList<Array<String?>> = arrayListOf()

    fun setItems(items: ArrayList<Array<String?>>) {
        // Both fields share the same list object until a non-empty query produces a filtered copy.
        allSaints = items
        filteredSaints = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SaintViewHolder {
        return SaintViewHolder(
            SearchListItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        )
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString().lowercase()
                val results = FilterResults()
                results.values = if (query.isEmpty()) {
                    allSaints
                } else {
                    // Matching is a case-insensitive substring test, and a null name counts as
                    // empty. For example, "ann" matches a row with "Anna" in either column.
                    ArrayList(allSaints.filter { row ->
                        row[0].orEmpty().lowercase().contains(query) || row[1].orEmpty().lowercase().contains(query)
                    })
                }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Only the shown list is replaced; allSaints keeps the full set for later queries.
                filteredSaints = results?.values as ArrayList<Array<String?>>
                notifyDataSetChanged()
            }
        }
    }

    class SaintViewHolder(private val binding: SearchListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(saintModel: Array<String?>) {
            // Day and month are joined as given, so "3" and "5" become "3/5".
            binding.dateNumberIcon.setLetter(saintModel[2] + "/" + saintModel[3])
            binding.saintsFirstName.text = saintModel[0]
            binding.saintsSecondName.text = saintModel[1]
        }
    }

    override fun getItemCount(): Int {
        return filteredSaints.size
    }

    override fun onBindViewHolder(holder: SaintViewHolder, position: Int) {
        holder.bind(filteredSaints[position])
    }
}
