/*
 * Binds a LinearLayout-rooted view tree to typed fields by looking up six required descendants by
 * resource ID, and fails fast on the first one that is absent. bind is the only way to build an
 * instance; the constructor only stores references. The root is cast to LinearLayout and stored
 * twice, as rootView and as trailingPanel, so both fields refer to the same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

public final class CardPanelBinding {
    /**
     * Holds the root passed to bind; no accessor returns it, but trailingPanel is the same object.
     */
    private final LinearLayout rootView;

    public final Button actionButton;
    public final FrameLayout contentContainer;
    public final TextView subtitleText;
    public final LinearLayout leadingPanel;
    public final LinearLayout trailingPanel;
    public final ImageView iconImage;
    public final TextView titleText;

    private CardPanelBinding(LinearLayout root, TextView titleText, FrameLayout contentContainer,
                             LinearLayout leadingPanel, LinearLayout trailingPanel,
                             ImageView iconImage, Button actionButton, TextView subtitleText) {
        this.rootView = root;
        this.titleText = titleText;
        this.contentContainer = contentContainer;
        this.leadingPanel = leadingPanel;
        this.trailingPanel = trailingPanel;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    /**
     * Each lookup is nested inside the previous null check, so lookups stop at the first missing
     * view. ViewBindings.findChildViewById searches below root and returns null when nothing there
     * has the ID; a cast throws ClassCastException if a view of another type carries the ID.
     */
    public static CardPanelBinding bind(View root) {
        // id holds the ID under test, so after a null result the exception reports exactly that
        // view.
        int id = ResourceIds.resourceIdLowerW2;
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
        if (titleText != null) {
            id = ResourceIds.resourceIdLowerU3;
            FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
            if (contentContainer != null) {
                id = ResourceIds.resourceIdUpperB3;
                LinearLayout leadingPanel = (LinearLayout) ViewBindings.findChildViewById(root, id);
                if (leadingPanel != null) {
                    // No lookup is made here: the root itself must be a LinearLayout, or this cast
                    // throws ClassCastException before the remaining views are checked.
                    LinearLayout trailingPanel = (LinearLayout) root;
                    id = ResourceIds.resourceIdLowerS6;
                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, id);
                    if (iconImage != null) {
                        id = ResourceIds.resourceIdUpperT6;
                        Button actionButton = (Button) ViewBindings.findChildViewById(root, id);
                        if (actionButton != null) {
                            id = ResourceIds.resourceIdUpperH7;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
                            if (subtitleText != null) {
                                return new CardPanelBinding(trailingPanel, titleText, contentContainer,
                                        leadingPanel, trailingPanel, iconImage, actionButton, subtitleText);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName turns the numeric ID into its
        // full resource name for the message, and throws Resources.NotFoundException if the ID has
        // no name.
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
