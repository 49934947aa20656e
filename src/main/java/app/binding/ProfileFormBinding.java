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

/**
 * View binding for the profile form. Every field is a required child, and bind throws instead of
 * leaving a field null.
 */
public final class ProfileFormBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final ClearableEditText nameInput;

    @NonNull
    public final ClearableEditText emailInput;

    @NonNull
    public final ClearableEditText phoneInput;

    @NonNull
    public final LinearLayout topLayout;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView statusText;

    private ProfileFormBinding(@NonNull ScrollView rootView, @NonNull Button saveButton,
                               @NonNull Button cancelButton, @NonNull ClearableEditText nameInput,
                               @NonNull ClearableEditText emailInput, @NonNull ClearableEditText phoneInput,
                               @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout,
                               @NonNull TextView statusText) {
        this.rootView = rootView;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.statusText = statusText;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflating with attach false returns the form root itself, while parent still supplies
        // layout params. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(IdIds.profileForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileFormBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching. A break leaves the block with id holding the
        // view that was not found.
        missingId: {
            id = ResourceIds.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ResourceIds.submitButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ResourceIds.nameInput;
            ClearableEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = ResourceIds.emailInput;
            ClearableEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = ResourceIds.phoneInput;
            ClearableEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = ResourceIds.topLayout;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = ResourceIds.bottomLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound root is not a ScrollView.
            return new ProfileFormBinding((ScrollView) rootView, saveButton, cancelButton, nameInput,
                    emailInput, phoneInput, topLayout, bottomLayout, statusText);
        }
        // Only the first missing view is named, because later lookups never run. getResourceName
        // throws if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
