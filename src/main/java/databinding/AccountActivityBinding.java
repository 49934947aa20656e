/*
 * Binds the views of activity_account. inflate builds the view tree from the layout and passes its
 * root to bind. bind looks up each required child by id in a fixed order and stops at the first
 * missing one, throwing a NullPointerException that names it. If every lookup succeeds, bind
 * passes all the found views, plus a nested binding for the connect_layout include, to the private
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.login.widget.LoginButton;
import com.telnelor.fr.view.ClearableEditText;

/**
 * Views of activity_account: the sign-in panel and its footer, the included connect layout and the
 * container of the guest sign-in and connect change fragments.
 */
public final class AccountActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coinInfoText;

  /**
   * A nested binding rather than a view, built from the include's root, so the included layout's
   * own required ids must also be present.
   */
  @NonNull
  public final LayoutAccountConnectBinding connectLayout;

  @NonNull
  public final TextView connectTitle;

  @NonNull
  public final LinearLayout descriptionGroup;

  @NonNull
  public final Button emailRegisterButton;

  @NonNull
  public final TextView emailRegisterLink;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final Button facebookButton;

  /**
   * The lookup in bind assigns the found view to this type, so the layout must declare the
   * Facebook SDK widget at this id or the assignment fails with a ClassCastException.
   */
  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final Button facebookRegisterButton;

  @NonNull
  public final TextView findPasswordButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout signInContent;

  @NonNull
  public final LinearLayout signInFooter;

  @NonNull
  public final TextView signInTitle;

  @NonNull
  public final Button signUpConnectButton;

  @NonNull
  public final Button signUpGuestButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ClearableEditText txtEmail;

  @NonNull
  public final ClearableEditText txtPassword;

  /**
   * Only bind calls this, after every lookup has returned a view, so no field is ever null.
   */
  private AccountActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView coinInfoText, @NonNull LayoutAccountConnectBinding connectLayout, @NonNull TextView connectTitle, @NonNull LinearLayout descriptionGroup, @NonNull Button emailRegisterButton, @NonNull TextView emailRegisterLink, @NonNull Button emailSignInButton, @NonNull Button facebookButton, @NonNull LoginButton facebookLoginButton, @NonNull Button facebookRegisterButton, @NonNull TextView findPasswordButton, @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout signInContent, @NonNull LinearLayout signInFooter, @NonNull TextView signInTitle, @NonNull Button signUpConnectButton, @NonNull Button signUpGuestButton, @NonNull Button submitButton, @NonNull ClearableEditText txtEmail, @NonNull ClearableEditText txtPassword) {
    this.rootView = rootView;
    this.coinInfoText = coinInfoText;
    this.connectLayout = connectLayout;
    this.connectTitle = connectTitle;
    this.descriptionGroup = descriptionGroup;
    this.emailRegisterButton = emailRegisterButton;
    this.emailRegisterLink = emailRegisterLink;
    this.emailSignInButton = emailSignInButton;
    this.facebookButton = facebookButton;
    this.facebookLoginButton = facebookLoginButton;
    this.facebookRegisterButton = facebookRegisterButton;
    this.findPasswordButton = findPasswordButton;
    this.fragmentContainer = fragmentContainer;
    this.signInContent = signInContent;
    this.signInFooter = signInFooter;
    this.signInTitle = signInTitle;
    this.signUpConnectButton = signUpConnectButton;
    this.signUpGuestButton = signUpGuestButton;
    this.submitButton = submitButton;
    this.txtEmail = txtEmail;
    this.txtPassword = txtPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no LayoutParams from a container until the caller adds it to
   * one.
   */
  @NonNull
  public static AccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here because inflating with true returns the parent instead of
    // the layout's root, and bind needs the root. Passing parent still lets the root's layout_
    // attributes become LayoutParams.
    View root = inflater.inflate(com.telnelor.fr.R.layout.activity_account, parent, false);
    // Passing attachToParent as true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break the error names exactly the view that
    // was missing.
    int id;
    // Each break jumps past the return to the throw below. Reaching the return means every
    // required view was found.
    missingId: {
      id = com.telnelor.fr.R.id.coin_info_text;
      // The search runs below the root, so the root's own id is not matched here.
      TextView coinInfoText = ViewBindings.findChildViewById(rootView, id);
      if (coinInfoText == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.connect_layout;
      // Fetched as a plain View because the include's root is handed whole to the nested binding.
      View connectLayout_view = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout_view == null) {
        break missingId;
      }
      // If the included layout lacks one of its own ids, the nested bind throws, and the lookups
      // after this point never run.
      LayoutAccountConnectBinding connectLayout = LayoutAccountConnectBinding.bind(connectLayout_view);

      id = com.telnelor.fr.R.id.connect_title;
      TextView connectTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectTitle == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.description_group;
      LinearLayout descriptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (descriptionGroup == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.email_register_button;
      Button emailRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (emailRegisterButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.email_register_link;
      TextView emailRegisterLink = ViewBindings.findChildViewById(rootView, id);
      if (emailRegisterLink == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.email_sign_in_button;
      Button emailSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.facebook_button;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.facebook_login_button;
      LoginButton facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.facebook_register_button;
      Button facebookRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookRegisterButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.find_password_button;
      TextView findPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (findPasswordButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.sign_in_content;
      LinearLayout signInContent = ViewBindings.findChildViewById(rootView, id);
      if (signInContent == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.sign_in_footer;
      LinearLayout signInFooter = ViewBindings.findChildViewById(rootView, id);
      if (signInFooter == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.sign_in_title;
      TextView signInTitle = ViewBindings.findChildViewById(rootView, id);
      if (signInTitle == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.sign_up_connect_button;
      Button signUpConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpConnectButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.sign_up_guest_button;
      Button signUpGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpGuestButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.txt_email;
      ClearableEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      // For example, if txt_email is missing, id still equals R.id.txt_email when its break runs,
      // so the message names txt_email and txt_password is never looked up.
      id = com.telnelor.fr.R.id.txt_password;
      ClearableEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      // The root is cast only now, so a wrong root type throws a ClassCastException after all
      // lookups have passed.
      return new AccountActivityBinding((LinearLayout) rootView, coinInfoText, connectLayout, connectTitle, descriptionGroup, emailRegisterButton, emailRegisterLink, emailSignInButton, facebookButton, facebookLoginButton, facebookRegisterButton, findPasswordButton, fragmentContainer, signInContent, signInFooter, signInTitle, signUpConnectButton, signUpGuestButton, submitButton, txtEmail, txtPassword);
    }
    // getResourceName returns the full package:type/entry form, for example
    // "com.telnelor.fr:id/submit_button", which becomes the tail of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
