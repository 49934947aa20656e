/*
 * View-binding holder for a ConstraintLayout item with a badge ImageView and a label TextView.
 * inflate creates the layout unattached, adds it to the parent if asked and passes it to bind,
 * which looks up both children by id, the badge first and then the label.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

public final class ImageTextItemBinding2 {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView labelText;

    private ImageTextItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView badgeImage,
            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.badgeImage = badgeImage;
        this.labelText = labelText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the parent only supplies LayoutParams; attachToParent true needs a
        // non-null parent for addView.
        View root = inflater.inflate(IdIds.layoutImageTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextItemBinding2 bind(@NonNull View rootView) {
        int id;
        // If the badge is missing, the exception names ResourceIds.badgeImage and the label is
        // never looked up; if only the label is missing, it names ResourceIds.badgeLabelText.
        missingId: {
            id = ResourceIds.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ResourceIds.badgeLabelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // Throws ClassCastException when the root passed in is not a ConstraintLayout.
            return new ImageTextItemBinding2((ConstraintLayout) rootView, badgeImage, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
