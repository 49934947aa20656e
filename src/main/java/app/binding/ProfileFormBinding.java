/*
 * Finds the views of a scrolling profile form: save and second buttons, three clearable text
 * inputs, two row layouts and a status text. inflate builds IdIds.profileForm and calls bind. bind
 * checks each id in order, and the first one that is missing aborts with NullPointerException
 * naming that id. Every field of a returned binding has been found, and the root is required to be
 * a ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.telnelor.fr.view.ClearableEditText;

import app.res.IdIds;
import app.res.ResourceIds;

public final class ProfileFormBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final ClearableEditText editTxtCurrentEmail;

    @NonNull
    public final ClearableEditText editTxtCurrentPassword;

    @NonNull
    public final ClearableEditText editTxtNewEmail;

    @NonNull
    public final LinearLayout layoutCurrentEmail;

    @NonNull
    public final LinearLayout layoutNewEmail;

    @NonNull
    public final TextView txtFindPassword;

    private ProfileFormBinding(@NonNull ScrollView rootView, @NonNull Button saveButton,
                               @NonNull Button cancelButton, @NonNull ClearableEditText editTxtCurrentEmail,
                               @NonNull ClearableEditText editTxtCurrentPassword, @NonNull ClearableEditText editTxtNewEmail,
                               @NonNull LinearLayout layoutCurrentEmail, @NonNull LinearLayout layoutNewEmail,
                               @NonNull TextView txtFindPassword) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.editTxtCurrentEmail = editTxtCurrentEmail;
        this.editTxtCurrentPassword = editTxtCurrentPassword;
        this.editTxtNewEmail = editTxtNewEmail;
        this.layoutCurrentEmail = layoutCurrentEmail;
        this.layoutNewEmail = layoutNewEmail;
        this.txtFindPassword = txtFindPassword;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the form with no parent, so nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Attaching is left to the code below; the parent only supplies layout params. Passing
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(IdIds.profileForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileFormBinding bind(@NonNull View rootView) {
        int id;
        // A break from any lookup skips construction, and id still holds the id that failed.
        missingId: {
            // Lookup order sets which id is reported when several are missing. For example,
            // without saveButton the check stops at once, whatever else is absent.
            id = ResourceIds.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Field names differ from their ids. cancelButton comes from ResourceIds.submitButton.
            // The three text inputs come from nameInput, emailInput and phoneInput, the two
            // layouts from topLayout and bottomLayout, and txtFindPassword from statusText. Edit
            // the layout by these ids, not by the field names.
            id = ResourceIds.submitButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ResourceIds.nameInput;
            ClearableEditText editTxtCurrentEmail = ViewBindings.findChildViewById(rootView, id);
            if (editTxtCurrentEmail == null) {
                break missingId;
            }

            id = ResourceIds.emailInput;
            ClearableEditText editTxtCurrentPassword = ViewBindings.findChildViewById(rootView, id);
            if (editTxtCurrentPassword == null) {
                break missingId;
            }

            id = ResourceIds.phoneInput;
            ClearableEditText editTxtNewEmail = ViewBindings.findChildViewById(rootView, id);
            if (editTxtNewEmail == null) {
                break missingId;
            }

            id = ResourceIds.topLayout;
            LinearLayout layoutCurrentEmail = ViewBindings.findChildViewById(rootView, id);
            if (layoutCurrentEmail == null) {
                break missingId;
            }

            id = ResourceIds.bottomLayout;
            LinearLayout layoutNewEmail = ViewBindings.findChildViewById(rootView, id);
            if (layoutNewEmail == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView txtFindPassword = ViewBindings.findChildViewById(rootView, id);
            if (txtFindPassword == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ScrollView.
            return new ProfileFormBinding((ScrollView) rootView, saveButton, cancelButton, editTxtCurrentEmail,
                    editTxtCurrentPassword, editTxtNewEmail, layoutCurrentEmail, layoutNewEmail, txtFindPassword);
        }
        // Builds the exception message from the missing id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
