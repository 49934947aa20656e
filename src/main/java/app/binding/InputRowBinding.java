/*
 * Binds a LinearLayout row with a submit button, a ClearableEditText email field and a message
 * text view, either inflating it from a layout resource or wrapping an existing view. Both inflate
 * overloads end in bind, which checks the three children in order and throws for the first one
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.res.IdIds;
import app.res.ResourceIds;

import com.telnelor.fr.view.ClearableEditText;

public final class InputRowBinding {
    private final LinearLayout rootView;

    public final ClearableEditText txtEmail;
    public final TextView messageText;
    public final Button submitButton;

    private InputRowBinding(LinearLayout root, Button submitButton, ClearableEditText txtEmail, TextView messageText) {
        this.rootView = root;
        this.submitButton = submitButton;
        this.txtEmail = txtEmail;
        this.messageText = messageText;
    }

    public static InputRowBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the XML root's layout attributes have no parent to produce
        // LayoutParams and the view is left detached.
        return inflate(inflater, null, false);
    }

    public static InputRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(IdIds.O1, parent, false);
        // parent must be non-null when attachToRoot is true.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputRowBinding bind(View root) {
        // id tracks the ID under test, so the error names the first missing view.
        int id = ResourceIds.resourceIdUpperP0;
        Button submitButton = (Button) ViewBindings.findChildViewById(root, id);
        if (submitButton != null) {
            id = ResourceIds.resourceIdLowerAb;
            ClearableEditText txtEmail = (ClearableEditText) ViewBindings.findChildViewById(root, id);
            if (txtEmail != null) {
                id = ResourceIds.resourceIdLowerEb;
                TextView messageText = (TextView) ViewBindings.findChildViewById(root, id);
                if (messageText != null) {
                    // The root is cast without a lookup, so it must be a LinearLayout.
                    return new InputRowBinding((LinearLayout) root, submitButton, txtEmail, messageText);
                }
            }
        }
        // getResourceName gives the ID's full resource name for the message.
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
