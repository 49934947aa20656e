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

/**
 * View binding for the login form. All five children are required, and bind throws instead of
 * leaving a field null.
 */
public final class LoginFormBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ClearableEditText nameInput;

    @NonNull
    public final ClearableEditText emailInput;

    @NonNull
    public final ClearableEditText passwordInput;

    private LoginFormBinding(@NonNull ScrollView rootView, @NonNull Button submitButton,
                             @NonNull TextView statusText, @NonNull ClearableEditText nameInput,
                             @NonNull ClearableEditText emailInput,
                             @NonNull ClearableEditText passwordInput) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.statusText = statusText;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflating with attach false returns the form root itself. When attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(IdIds.loginForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching. A break leaves the block with id naming the
        // view that was not found.
        missingId: {
            id = ResourceIds.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds.loginNameInput;
            ClearableEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ResourceIds.loginEmailInput;
            ClearableEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ResourceIds.passwordInput;
            ClearableEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound root is not a ScrollView.
            return new LoginFormBinding((ScrollView) rootView, submitButton, statusText, nameInput,
                    emailInput, passwordInput);
        }
        // Only the first missing view is named, because later lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
