/*
 * Holds typed references to the four named children of the fragment_calendar layout: a
 * CalendarView, a LinearLayout and two TextViews, all under a RelativeLayout root. inflate builds
 * the layout, attaches it only on request, and passes the root to bind. bind looks up each child
 * by id in order and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zenbetix.R;

import ru.cleverpumpkin.calendar.CalendarView;

public final class FragmentCalendarBinding {
  private final RelativeLayout root;

  public final CalendarView calendarView;

  public final LinearLayout santiLayout;

  public final TextView santo1Text;

  public final TextView santo2Text;

  private FragmentCalendarBinding(RelativeLayout root,
      CalendarView calendarView, LinearLayout santiLayout,
      TextView santo1Text, TextView santo2Text) {
    this.root = root;
    this.calendarView = calendarView;
    this.santiLayout = santiLayout;
    this.santo1Text = santo1Text;
    this.santo2Text = santo2Text;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static FragmentCalendarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root its layout params from the
    // parent without attaching it. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCalendarBinding bind(View rootView) {
    // A missing child breaks out with its id still set, for the error message.
    int id;
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.ly_santi;
      LinearLayout santiLayout = ViewBindings.findChildViewById(rootView, id);
      if (santiLayout == null) {
        break missingId;
      }

      id = R.id.txtSanto1;
      TextView santo1Text = ViewBindings.findChildViewById(rootView, id);
      if (santo1Text == null) {
        break missingId;
      }

      id = R.id.txtSanto2;
      TextView santo2Text = ViewBindings.findChildViewById(rootView, id);
      if (santo2Text == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout makes this cast throw ClassCastException.
      return new FragmentCalendarBinding((RelativeLayout) rootView, calendarView, santiLayout,
          santo1Text, santo2Text);
    }
    // For example, with ly_santi absent the search stops right after calendarView, and the message
    // names ly_santi's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
