/*
 * Finds and holds the views of a LinearLayout-rooted panel: three inner layouts, three text views
 * and a divider. bind resolves five child ids in a fixed order, takes the root itself as the
 * footer layout, then resolves the divider. If any required child is missing it throws with that
 * id's resource name. inflate inflates without attaching, optionally adds the root to parent by
 * hand, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PanelBinding {

  private final LinearLayout root;

  public final LinearLayout headerLayout;

  public final TextView headerText;

  public final LinearLayout bodyLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final LinearLayout footerLayout;

  public final View divider;

  private PanelBinding(LinearLayout root, LinearLayout headerLayout, TextView headerText,
      LinearLayout bodyLayout, TextView titleText, TextView subtitleText,
      LinearLayout footerLayout, View divider) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.bodyLayout = bodyLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.divider = divider;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookup order is header layout, header text, body layout, title, subtitle, then divider. For
   * example, if the title id is not found, id is left holding ResourceIds.panelTitleText and the
   * subtitle and divider are never looked up.
   */
  public static PanelBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.panelHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.panelHeaderText;
      TextView headerText = ViewBindings.findChildViewById(view, id);
      if (headerText == null) {
        break missingId;
      }

      id = ResourceIds.panelBodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(view, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ResourceIds.panelTitleText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.panelSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(view, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root view is cast and used for footerLayout, so root and footerLayout refer to the
      // same LinearLayout. A root of any other type fails here with a ClassCastException.
      LinearLayout footerLayout = (LinearLayout) view;
      id = ResourceIds.panelDivider;
      View divider = ViewBindings.findChildViewById(view, id);
      if (divider == null) {
        break missingId;
      }

      return new PanelBinding(footerLayout, headerLayout, headerText, bodyLayout, titleText,
          subtitleText, footerLayout, divider);
    }
    // Resolves the id recorded at the failed step into its resource name so the exception names
    // the missing view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root that bind expects.
    View root = inflater.inflate(LayoutIds.panel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
