/*
 * Finds and holds the views of a LinearLayout-rooted progress layout: a progress bar, an inner
 * layout and a message text. bind resolves those three ids in order and reuses the root as the
 * footer layout. If a lookup fails it throws with the missing id's resource name. inflate inflates
 * unattached, optionally adds the root to parent, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelor.fr.gelatin.components.view.GelatinWUFProgressBar;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ProgressBinding {

  private final LinearLayout root;

  public final GelatinWUFProgressBar progressBar;

  public final LinearLayout contentLayout;

  public final TextView messageText;

  public final LinearLayout footerLayout;

  private ProgressBinding(LinearLayout root, GelatinWUFProgressBar progressBar,
      LinearLayout contentLayout, TextView messageText, LinearLayout footerLayout) {
    this.root = root;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.messageText = messageText;
    this.footerLayout = footerLayout;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run progress bar, content layout, then message. For example, a missing message text
   * leaves id set to ResourceIds.progressMessageText for the error below.
   */
  public static ProgressBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.progressBar;
      GelatinWUFProgressBar progressBar = ViewBindings.findChildViewById(view, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.progressContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.progressMessageText;
      TextView messageText = ViewBindings.findChildViewById(view, id);
      if (messageText == null) {
        break missingId;
      }

      // The root itself is cast and stored both as root and as footerLayout, so both fields hold
      // the same LinearLayout.
      LinearLayout footerLayout = (LinearLayout) view;
      return new ProgressBinding(footerLayout, progressBar, contentLayout, messageText,
          footerLayout);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the root view, not parent, is what bind receives.
    View root = inflater.inflate(LayoutIds.progress, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }
}
