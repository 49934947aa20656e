package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

/**
 * Holds the panel's required children. The root doubles as trailingPanel, so rootView and
 * trailingPanel are the same object.
 */
public final class CardPanelBinding {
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

    public static CardPanelBinding bind(View root) {
        // i holds the ID under test, so after a null result the exception reports exactly that
        // view.
        int i = ResourceIds.resourceIdLowerW2;
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, i);
        if (titleText != null) {
            i = ResourceIds.resourceIdLowerU3;
            FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(root, i);
            if (contentContainer != null) {
                i = ResourceIds.resourceIdUpperB3;
                LinearLayout leadingPanel = (LinearLayout) ViewBindings.findChildViewById(root, i);
                if (leadingPanel != null) {
                    // Taken from the root rather than checked, so it cannot be missing. A root
                    // that is not a LinearLayout throws ClassCastException here.
                    LinearLayout trailingPanel = (LinearLayout) root;
                    i = ResourceIds.resourceIdLowerS6;
                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, i);
                    if (iconImage != null) {
                        i = ResourceIds.resourceIdUpperT6;
                        Button actionButton = (Button) ViewBindings.findChildViewById(root, i);
                        if (actionButton != null) {
                            i = ResourceIds.resourceIdUpperH7;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, i);
                            if (subtitleText != null) {
                                // The root is passed both as rootView and as trailingPanel.
                                return new CardPanelBinding(trailingPanel, titleText, contentContainer,
                                        leadingPanel, trailingPanel, iconImage, actionButton, subtitleText);
                            }
                        }
                    }
                }
            }
        }
        String missingName = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
