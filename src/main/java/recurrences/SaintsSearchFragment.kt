/*
 * Screen for searching saints. It shows every saint entry from the application's calendar data in
 * a divided vertical list and narrows the list as the user types. The view binding exists only
 * between onCreateView and onDestroyView, while the adapter lives in a field and survives view
 * recreation.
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
import app.ui.binding.FragmentSearchBinding
import com.zenbetix.OnomasticiApp

class SaintsSearchFragment : Fragment() {
    private val adapter: SaintsAdapter = SaintsAdapter()

    private var _binding: FragmentSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.saintsRecyclerView.setAdapter(adapter)
        binding.saintsRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.saintsRecyclerView.addItemDecoration(
            DividerItemDecoration(binding.saintsRecyclerView.getContext(), LinearLayoutManager.VERTICAL)
        )
        binding.saintsSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Filters on every keystroke. Returning false lets the search view keep its
                // default handling.
                adapter.getFilter().filter(newText)
                return false
            }
        })
        // Tapping the collapsed search icon expands it for typing.
        binding.saintsSearch.setOnClickListener(View.OnClickListener { binding.saintsSearch.setIconified(false) })
        val calendarData = (requireActivity().applicationContext as OnomasticiApp).controllerOrNull
        // The items are loaded into the adapter again on each view creation, and controllerOrNull
        // must not be null here or the !! throws.
        @Suppress("UNCHECKED_CAST")
        adapter.setItems(calendarData!!.allSantiEntries as ArrayList<Array<String?>>)
    }
}
