/*
 * Holds typed references to the SearchView and RecyclerView of the fragment_contacts layout under
 * its LinearLayout root. inflate builds the layout, attaches it only on request, and passes the
 * root to bind. bind looks up both children by id and throws on the first one that is absent.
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

public final class FragmentContactsBinding {
  private final LinearLayout root;

  public final SearchView contactsSearch;

  public final RecyclerView recyclerView;

  private FragmentContactsBinding(LinearLayout root,
      SearchView contactsSearch, RecyclerView recyclerView) {
    this.root = root;
    this.contactsSearch = contactsSearch;
    this.recyclerView = recyclerView;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static FragmentContactsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params from it. A null parent is
    // allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentContactsBinding bind(View rootView) {
    // A missing child breaks out with its id still set, for the error message.
    int id;
    missingId: {
      id = R.id.contacts_search;
      SearchView contactsSearch = ViewBindings.findChildViewById(rootView, id);
      if (contactsSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, otherwise it throws ClassCastException.
      return new FragmentContactsBinding((LinearLayout) rootView, contactsSearch, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
