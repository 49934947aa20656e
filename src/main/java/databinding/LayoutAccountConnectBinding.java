/*
 * Binds the views of layout_account_connect to typed fields. inflate builds the view tree from the
 * layout, and bind looks up each required child by id. bind then passes those children and the
 * root to the private constructor. A lookup that finds nothing ends the search and throws, so a
 * binding that is returned holds all seven views. The root is cast to LinearLayout, so the
 * layout's top element must be one. Callers reach the whole tree through getRoot and each single
 * view through its public final field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.telnelor.fr.view.CustomCirclePageIndicator;

/**
 * Views of layout_account_connect, included by activity_account: the two-page description pager
 * with its indicator and the email, Facebook and Google connect buttons.
 */
public final class LayoutAccountConnectBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ViewPager2 descriptionPager;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final Button emailConnectButton;

  @NonNull
  public final Button facebookConnectButton;

  @NonNull
  public final Button googleConnectButton;

  @NonNull
  public final CustomCirclePageIndicator pageIndicator;

  /**
   * Only bind calls this, and only after all seven lookups have returned non-null views.
   */
  private LayoutAccountConnectBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull ViewPager2 descriptionPager, @NonNull TextView descriptionText, @NonNull Button emailConnectButton, @NonNull Button facebookConnectButton, @NonNull Button googleConnectButton, @NonNull CustomCirclePageIndicator pageIndicator) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.descriptionPager = descriptionPager;
    this.descriptionText = descriptionText;
    this.emailConnectButton = emailConnectButton;
    this.facebookConnectButton = facebookConnectButton;
    this.googleConnectButton = googleConnectButton;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build the root's layout parameters from, so
    // the layout_* attributes on the root element have no effect until the view is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below, so bind gets the
    // layout's own root and not the parent. If attachToParent is true and parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(com.telnelor.fr.R.layout.layout_account_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountConnectBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break out of the labelled block it
    // still names the view that was missing.
    int id;
    missingId: {
      id = com.telnelor.fr.R.id.close_button;
      // findChildViewById searches the views below the root, not the root itself, and gives null
      // when no view has the id.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.description_pager;
      ViewPager2 descriptionPager = ViewBindings.findChildViewById(rootView, id);
      if (descriptionPager == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.email_connect_button;
      Button emailConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (emailConnectButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.facebook_connect_button;
      Button facebookConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookConnectButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.google_connect_button;
      Button googleConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (googleConnectButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.page_indicator;
      CustomCirclePageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new LayoutAccountConnectBinding((LinearLayout) rootView, closeButton, descriptionPager, descriptionText, emailConnectButton, facebookConnectButton, googleConnectButton, pageIndicator);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact id,
    // such as the one for close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
