/*
 * Shows the contact list from MainActivity in a searchable RecyclerView. The adapter is created
 * once with the fragment and outlives its views, while the view binding exists only between
 * onCreateView and onDestroyView. onViewCreated wires the list, divider and search box, then hands
 * the adapter the activity's contacts, and each change of search text goes to the adapter's
 * filter.
 */
package recurrences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentContactsBinding
import com.zenbetix.MainActivity
import com.zenbetix.Utilities

class ContactsRecurrencesFragment : Fragment() {
    private val adapter: ContactsAdapter

    private var _binding: FragmentContactsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    init {
        adapter = ContactsAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment no longer holds the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        // The divider takes the orientation of the LinearLayoutManager set just above, which is
        // vertical by default.
        val divider = DividerItemDecoration(
            binding.recyclerView.getContext(),
            (binding.recyclerView.getLayoutManager() as LinearLayoutManager).orientation
        )
        binding.recyclerView.addItemDecoration(divider)
        binding.contactsSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every text change, including when the box is cleared, so the list
                // follows the query as it is typed.
                adapter.getFilter().filter(newText)
                return false
            }
        })
        binding.contactsSearch.setOnCloseListener(SearchView.OnCloseListener {
            // Returning false keeps the SearchView's default close behaviour of clearing and
            // collapsing the field.
            Utilities.Companion!!.setFullscreen(activity, true, MainActivity.isFullscreen)
            false
        })
        binding.contactsSearch.setOnClickListener(View.OnClickListener { v: View? -> binding.contactsSearch.setIconified(false) })
        // The host activity must be MainActivity, or this cast throws.
        adapter.setItems((activity as MainActivity).contacts)
    }
}
