/*
 * Holds typed references to the three children of the contact_list_item layout, so callers avoid
 * repeated lookups. inflate builds the layout, attaches it only on request, and hands the root to
 * bind. bind finds each child by id and throws on the first one that is absent.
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

public final class ContactListItemBinding {
  private final ConstraintLayout root;

  public final MaterialLetterIcon letterIcon;

  public final TextView contactName;

  public final ImageView playButton;

  private ContactListItemBinding(ConstraintLayout root,
      MaterialLetterIcon letterIcon, TextView contactName,
      ImageView playButton) {
    this.root = root;
    this.letterIcon = letterIcon;
    this.contactName = contactName;
    this.playButton = playButton;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static ContactListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params. Because
    // attaching happens separately below, parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactListItemBinding bind(View rootView) {
    // A missing child breaks out with its id still set, for the error message.
    int id;
    // Children are looked up in the order contact_letter, contact_name, contact_play, and the
    // first missing one ends the search.
    missingId: {
      id = R.id.contact_letter;
      MaterialLetterIcon letterIcon = ViewBindings.findChildViewById(rootView, id);
      if (letterIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_play;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ContactListItemBinding((ConstraintLayout) rootView, letterIcon, contactName,
          playButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
