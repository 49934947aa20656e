/*
 * Looks up the views of a scrolling form inside an inflated layout and holds them for callers.
 * inflate creates the view tree and hands it to bind. bind finds each child by id in a fixed order
 * and stops at the first id that is absent, throwing NullPointerException with that id's resource
 * name. An object is built only when every lookup succeeds, so no public field is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telnelor.fr.view.ClearableEditText;

import app.res.IdIds;
import app.res.ResourceIds;

public final class LoginFormBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TextView txtFindPassword;

    @NonNull
    public final ClearableEditText txtOldPassword;

    @NonNull
    public final ClearableEditText txtNewPassword;

    @NonNull
    public final ClearableEditText txtNewPasswordConfirm;

    private LoginFormBinding(@NonNull ScrollView rootView, @NonNull Button btnSubmit,
                             @NonNull TextView txtFindPassword, @NonNull ClearableEditText txtOldPassword,
                             @NonNull ClearableEditText txtNewPassword,
                             @NonNull ClearableEditText txtNewPasswordConfirm) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.txtFindPassword = txtFindPassword;
        this.txtOldPassword = txtOldPassword;
        this.txtNewPassword = txtNewPassword;
        this.txtNewPasswordConfirm = txtNewPasswordConfirm;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so nothing is attached and the root gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The inflater is told not to attach, and the view is attached manually below. The parent
        // still supplies layout params. If attachToParent is true and parent is null, addView
        // throws NullPointerException.
        View root = inflater.inflate(IdIds.loginForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        int id;
        // The label lets any failed lookup jump past the constructor. Because id is assigned
        // before each search, it holds the missing id when the block is left.
        missingId: {
            id = ResourceIds.submitButton;
            // findChildViewById searches inside rootView. A view with this id but a different
            // class throws ClassCastException on assignment.
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView txtFindPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtFindPassword == null) {
                break missingId;
            }

            // Field names differ from the ids they are read from: txtOldPassword comes from
            // loginNameInput, txtNewPassword from loginEmailInput, txtNewPasswordConfirm from
            // passwordInput, and, above, txtFindPassword from statusText.
            id = ResourceIds.loginNameInput;
            ClearableEditText txtOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtOldPassword == null) {
                break missingId;
            }

            id = ResourceIds.loginEmailInput;
            ClearableEditText txtNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtNewPassword == null) {
                break missingId;
            }

            id = ResourceIds.passwordInput;
            ClearableEditText txtNewPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (txtNewPasswordConfirm == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ScrollView.
            return new LoginFormBinding((ScrollView) rootView, btnSubmit, txtFindPassword, txtOldPassword,
                    txtNewPassword, txtNewPasswordConfirm);
        }
        // Converts the numeric id into its full resource name for the message. An id unknown to
        // the resources would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
