/*
 * Holds a single-label layout whose root is a LinearLayout. inflate builds IdIds.singleText and
 * passes it to bind. bind finds the label by id and throws NullPointerException naming the id if
 * the label is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.IdIds;
import app.res.ResourceIds;

public final class SingleTextBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as the root, exposed under a second name.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    private SingleTextBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
                              @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.container = container;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The inflater does not attach; attaching happens below when requested. A null parent with
        // attachToParent true throws at addView.
        View root = inflater.inflate(IdIds.singleText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // titleText is read from ResourceIds.labelText, not from a title id.
            id = ResourceIds.labelText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The container is the root itself, so container and getRoot() return the same
            // LinearLayout. A root of any other class throws ClassCastException here.
            LinearLayout container = (LinearLayout) rootView;

            return new SingleTextBinding((LinearLayout) rootView, titleText, container);
        }
        // Only the label lookup can fail, so this always names labelText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
