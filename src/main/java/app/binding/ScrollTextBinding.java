/*
 * View binding for a ScrollView that holds four text views. bind looks up body, footer, title and
 * action in that order; the first one not found stops the lookup, and its resource name goes into
 * the NullPointerException message. inflate never attaches during inflation and adds the view to
 * parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.IdIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollTextBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView actionView;

  private ScrollTextBinding(@NonNull ScrollView root, @NonNull TextView bodyView,
      @NonNull TextView footerView, @NonNull TextView titleView,
      @NonNull TextView actionView) {
    this.root = root;
    this.bodyView = bodyView;
    this.footerView = footerView;
    this.titleView = titleView;
    this.actionView = actionView;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must place the returned ScrollView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated view itself; attaching happens below only when requested.
    View root = inflater.inflate(IdIds.scrollText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = ResourceIds.bodyText;
      // findChildViewById searches the views below rootView for this id and returns null when none
      // matches.
      TextView bodyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = ResourceIds.footerText;
      TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIds.actionText;
      TextView actionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a ScrollView for this cast
      // to hold.
      return new ScrollTextBinding((ScrollView) rootView, bodyView, footerView, titleView, actionView);
    }
    // id still holds the id of the view that was not found. For example, if the body is found but
    // the footer is not, id is footerText here, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
