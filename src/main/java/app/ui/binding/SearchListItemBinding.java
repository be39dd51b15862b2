/*
 * Holds typed references to the four children of the search_list_item layout: a
 * MaterialLetterIcon, two TextViews and an ImageView, all under a ConstraintLayout root. inflate
 * builds the row, attaches it only on request, and passes the root to bind. bind looks up each
 * child by id and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import androidx.viewbinding.ViewBindings;

import com.zenbetix.R;

public final class SearchListItemBinding {
  private final ConstraintLayout root;

  public final MaterialLetterIcon dateNumberIcon;

  public final TextView saintsFirstName;

  public final ImageView saintsPlay;

  public final TextView saintsSecondName;

  private SearchListItemBinding(ConstraintLayout root,
      MaterialLetterIcon dateNumberIcon, TextView saintsFirstName,
      ImageView saintsPlay, TextView saintsSecondName) {
    this.root = root;
    this.dateNumberIcon = dateNumberIcon;
    this.saintsFirstName = saintsFirstName;
    this.saintsPlay = saintsPlay;
    this.saintsSecondName = saintsSecondName;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static SearchListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params. When attachToParent is true,
    // the root is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchListItemBinding bind(View rootView) {
    // A missing child breaks out with its id still set, for the error message.
    int id;
    // The lookup order is date_number, saints_first_name, saints_play, saints_second_name. If both
    // name TextViews were missing, only saints_first_name would be reported.
    missingId: {
      id = R.id.date_number;
      MaterialLetterIcon dateNumberIcon = ViewBindings.findChildViewById(rootView, id);
      if (dateNumberIcon == null) {
        break missingId;
      }

      id = R.id.saints_first_name;
      TextView saintsFirstName = ViewBindings.findChildViewById(rootView, id);
      if (saintsFirstName == null) {
        break missingId;
      }

      id = R.id.saints_play;
      ImageView saintsPlay = ViewBindings.findChildViewById(rootView, id);
      if (saintsPlay == null) {
        break missingId;
      }

      id = R.id.saints_second_name;
      TextView saintsSecondName = ViewBindings.findChildViewById(rootView, id);
      if (saintsSecondName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SearchListItemBinding((ConstraintLayout) rootView, dateNumberIcon,
          saintsFirstName, saintsPlay, saintsSecondName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
