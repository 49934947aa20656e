/*
 * Binds a LinearLayout toolbar item with a close button, a thumbnail, two text views and a content
 * FrameLayout, either inflating the layout IdIds.J2 or wrapping an existing view. Every path ends
 * in bind, which checks the five children in a fixed order and throws on the first absent one; the
 * root itself is taken by cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.res.IdIds;
import app.res.ResourceIds;

public final class ToolbarItemBinding {
    private final LinearLayout rootView;

    public final ImageButton closeButton;
    public final FrameLayout contentContainer;
    public final ImageView thumbnailImage;
    public final TextView subtitleText;
    /**
     * Filled from the constructor's titleText parameter, which is the view found by
     * resourceIdLowerW.
     */
    public final TextView actionBarTitle;

    private ToolbarItemBinding(LinearLayout root, ImageButton closeButton, ImageView thumbnailImage,
                               TextView titleText, TextView subtitleText, FrameLayout contentContainer) {
        this.rootView = root;
        this.closeButton = closeButton;
        this.thumbnailImage = thumbnailImage;
        this.actionBarTitle = titleText;
        this.subtitleText = subtitleText;
        this.contentContainer = contentContainer;
    }

    public static ToolbarItemBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated detached and its XML layout attributes have no
        // parent to produce LayoutParams.
        return inflate(inflater, null, false);
    }

    public static ToolbarItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(IdIds.J2, parent, false);
        // parent must be non-null when attachToRoot is true.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarItemBinding bind(View root) {
        // id always holds the ID under test, so after the first null result it names the missing
        // view in the message below.
        int id = ResourceIds.resourceIdLowerQ;
        ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (closeButton != null) {
            id = ResourceIds.resourceIdLowerS;
            ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
            if (thumbnail != null) {
                id = ResourceIds.resourceIdLowerW;
                TextView title = (TextView) ViewBindings.findChildViewById(root, id);
                if (title != null) {
                    id = ResourceIds.resourceIdLowerX;
                    TextView subtitle = (TextView) ViewBindings.findChildViewById(root, id);
                    if (subtitle != null) {
                        id = ResourceIds.resourceIdUpperL4;
                        FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
                        if (contentContainer != null) {
                            // The constructor takes title before subtitle, matching the lookup
                            // order.
                            return new ToolbarItemBinding((LinearLayout) root, closeButton, thumbnail, title,
                                    subtitle, contentContainer);
                        }
                    }
                }
            }
        }
        // For example, if only the content container is absent, id is resourceIdUpperL4 here, and
        // the exception names that resource.
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
