/*
 * Binds the views of fragment_account_connect_change. inflate builds the layout and passes its
 * root to bind. bind looks up five required children by id in order and stops at the first one
 * that is missing. In that case it throws a NullPointerException naming that id; otherwise the
 * private constructor stores the views for the binding's life.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of fragment_account_connect_change: the close button, the bullet description and the
 * email, Facebook and Google rows to connect the account with.
 */
public final class FragmentAccountConnectChangeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so the layout must have one at its
   * top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountConnectChangeDescription;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout connectChangeEmailLayout;

  @NonNull
  public final LinearLayout connectChangeFacebookLayout;

  @NonNull
  public final LinearLayout connectChangeGoogleLayout;

  /**
   * Reached only from bind after every lookup has found its view, so each field is non-null.
   */
  private FragmentAccountConnectChangeBinding(@NonNull LinearLayout rootView, @NonNull TextView accountConnectChangeDescription, @NonNull ImageView closeButton, @NonNull LinearLayout connectChangeEmailLayout, @NonNull LinearLayout connectChangeFacebookLayout, @NonNull LinearLayout connectChangeGoogleLayout) {
    this.rootView = rootView;
    this.accountConnectChangeDescription = accountConnectChangeDescription;
    this.closeButton = closeButton;
    this.connectChangeEmailLayout = connectChangeEmailLayout;
    this.connectChangeFacebookLayout = connectChangeFacebookLayout;
    this.connectChangeGoogleLayout = connectChangeGoogleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountConnectChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountConnectChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by hand below because inflating with attachToRoot true would return the
    // parent, not this layout's root.
    View root = inflater.inflate(com.telnelor.fr.R.layout.fragment_account_connect_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountConnectChangeBinding bind(@NonNull View rootView) {
    // Keeps the id currently being looked up, so the throw after a break reports the missing view
    // and no other.
    int id;
    // Any break skips the return and lands on the throw. For example, with no close_button, the
    // three connect rows are never searched for.
    missingId: {
      id = com.telnelor.fr.R.id.account_connect_change_description;
      TextView accountConnectChangeDescription = ViewBindings.findChildViewById(rootView, id);
      if (accountConnectChangeDescription == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.connect_change_email_layout;
      LinearLayout connectChangeEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeEmailLayout == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.connect_change_facebook_layout;
      LinearLayout connectChangeFacebookLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeFacebookLayout == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.connect_change_google_layout;
      LinearLayout connectChangeGoogleLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeGoogleLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all five lookups have succeeded.
      return new FragmentAccountConnectChangeBinding((LinearLayout) rootView, accountConnectChangeDescription, closeButton, connectChangeEmailLayout, connectChangeFacebookLayout, connectChangeGoogleLayout);
    }
    // The message carries the full resource name, package, type and entry, of the first id not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
