/*
 * Binds an existing LinearLayout item view to typed fields for five required descendants, found by
 * ID in a fixed order, plus the root. The root is stored both as rootView and as containerLayout,
 * so getRootView and containerLayout return the same view. A missing child aborts binding with an
 * exception naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

public final class ListItemBinding {
    private final LinearLayout rootView;

    public final LinearLayout bodyLayout;
    public final TextView descriptionText;
    public final LinearLayout containerLayout;
    public final ImageView iconImage;
    public final RelativeLayout toolbarLayout;
    public final TextView titleText;

    private ListItemBinding(LinearLayout root, TextView titleText, ImageView iconImage,
                            TextView descriptionText, LinearLayout bodyLayout, LinearLayout containerLayout,
                            RelativeLayout toolbarLayout) {
        this.rootView = root;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
        this.bodyLayout = bodyLayout;
        this.containerLayout = containerLayout;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * For example, if the title and icon are found but the description lookup returns null, id
     * still equals resourceIdLowerM0 and the exception names that resource.
     */
    public static ListItemBinding bind(View root) {
        // id tracks the ID under test, so the message names the first missing child.
        int id = ResourceIds.resourceIdLowerF0;
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
        if (titleText != null) {
            id = ResourceIds.resourceIdLowerL0;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if (iconImage != null) {
                id = ResourceIds.resourceIdLowerM0;
                TextView descriptionText = (TextView) ViewBindings.findChildViewById(root, id);
                if (descriptionText != null) {
                    // resourceIdUpperB3 is also the ID CardPanelBinding uses for its leadingPanel;
                    // each bind resolves it only below its own root.
                    id = ResourceIds.resourceIdUpperB3;
                    LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
                    if (bodyLayout != null) {
                        // Not looked up: the root is reused and must be a LinearLayout, or a
                        // ClassCastException is thrown before the toolbar check.
                        LinearLayout containerLayout = (LinearLayout) root;
                        id = ResourceIds.resourceIdUpperR6;
                        RelativeLayout toolbarLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
                        if (toolbarLayout != null) {
                            return new ListItemBinding(containerLayout, titleText, iconImage, descriptionText,
                                    bodyLayout, containerLayout, toolbarLayout);
                        }
                    }
                }
            }
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }
}
