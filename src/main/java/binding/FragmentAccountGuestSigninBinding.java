/*
 * Resolves the guest sign-in layout's seven child views in a fixed order and returns them with the
 * root, or throws naming the first ID it cannot find. Both inflate methods funnel into bind, and
 * bind either returns a full binding or fails, so a binding never holds a null view.
 */
package binding;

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
import com.telnelor.fr.view.ClearableEditText;
import com.telnelor.fr.view.PasswordClearableEditText;

/**
 * Views of fragment_account_guest_signin: the close button, the email and password fields with the
 * login button, the Facebook and Google buttons and the help link.
 */
public final class FragmentAccountGuestSigninBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnFB;

  @NonNull
  public final Button btnGoogle;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ClearableEditText inputEmail;

  @NonNull
  public final PasswordClearableEditText inputPassword;

  private FragmentAccountGuestSigninBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull Button btnFB, @NonNull Button btnGoogle, @NonNull TextView btnHelp, @NonNull Button btnLogin, @NonNull ClearableEditText inputEmail, @NonNull PasswordClearableEditText inputPassword) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFB = btnFB;
    this.btnGoogle = btnGoogle;
    this.btnHelp = btnHelp;
    this.btnLogin = btnLogin;
    this.inputEmail = inputEmail;
    this.inputPassword = inputPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and is not attached.
   */
  @NonNull
  public static FragmentAccountGuestSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountGuestSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so the parent's layout params are generated, then adds
    // the view itself; a true flag with a null parent fails at addView.
    View root = inflater.inflate(com.telnelor.fr.R.layout.fragment_account_guest_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountGuestSigninBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id holding the ID that was missing;
    // e.g. if btn_help is absent, the three earlier lookups succeed and the error names btn_help.
    missingId: {
      id = com.telnelor.fr.R.id.btn_close;
      // findChildViewById looks among the root's descendants, and the result is typed by the
      // assignment, so a view of another class under this ID throws ClassCastException.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.btnFB;
      Button btnFB = ViewBindings.findChildViewById(rootView, id);
      if (btnFB == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.btn_google;
      Button btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.btn_help;
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.input_email;
      ClearableEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.input_password;
      PasswordClearableEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      // Reached only when all seven lookups found views; the root must be a LinearLayout.
      return new FragmentAccountGuestSigninBinding((LinearLayout) rootView, btnClose, btnFB, btnGoogle, btnHelp, btnLogin, inputEmail, inputPassword);
    }
    // Turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
