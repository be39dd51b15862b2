/*
 * Holds typed references to the RecyclerView and SearchView of the fragment_search layout under
 * its LinearLayout root. inflate builds the layout, attaches it only on request, and passes the
 * root to bind. bind checks saintsRecyclerView before saints_search and throws on the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.zenbetix.R;

public final class FragmentSearchBinding {
  private final LinearLayout root;

  public final RecyclerView saintsRecyclerView;

  public final SearchView saintsSearch;

  private FragmentSearchBinding(LinearLayout root,
      RecyclerView saintsRecyclerView, SearchView saintsSearch) {
    this.root = root;
    this.saintsRecyclerView = saintsRecyclerView;
    this.saintsSearch = saintsSearch;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static FragmentSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation rather than through the inflater, so a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSearchBinding bind(View rootView) {
    // A missing child breaks out with its id still set, for the error message.
    int id;
    missingId: {
      id = R.id.saintsRecyclerView;
      RecyclerView saintsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (saintsRecyclerView == null) {
        break missingId;
      }

      id = R.id.saints_search;
      SearchView saintsSearch = ViewBindings.findChildViewById(rootView, id);
      if (saintsSearch == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, saintsRecyclerView, saintsSearch);
    }
    // getResourceName turns the failing id into its package:type/name form, so the message reads
    // like package:id/saints_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
