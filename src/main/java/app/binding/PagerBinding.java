/*
 * View-binding holder for a pager section with a LinearLayout root, a title, a message, two icon
 * views, a content container, a ViewPager and a FrameLayout container. inflate builds the layout
 * unattached, adds it to the parent if asked and passes it to bind. bind resolves seven child ids
 * in a fixed order, stops at the first one that is absent and throws with that id's resource name;
 * the holder keeps only the views it found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

public final class PagerBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View moreButton;

    @NonNull
    public final LinearLayout defaultContainer;

    @NonNull
    public final View crossIcon;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView slotTitle;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final FrameLayout seriesContainer;

    private PagerBinding(@NonNull LinearLayout rootView, @NonNull View moreButton,
            @NonNull LinearLayout defaultContainer, @NonNull View crossIcon,
            @NonNull TextView messageText, @NonNull TextView slotTitle, @NonNull ViewPager pager,
            @NonNull FrameLayout seriesContainer) {
        this.rootView = rootView;
        this.moreButton = moreButton;
        this.defaultContainer = defaultContainer;
        this.crossIcon = crossIcon;
        this.messageText = messageText;
        this.slotTitle = slotTitle;
        this.pager = pager;
        this.seriesContainer = seriesContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the parent only supplies LayoutParams; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(IdIds.layoutPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerBinding bind(@NonNull View rootView) {
        // Declared outside the block so its last value survives the break and reaches the error
        // message below.
        int id;
        missingId: {
            id = ResourceIds.pagerAlertIcon;
            // Typed as a plain View, so any view class under this id is accepted.
            View moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = ResourceIds.pagerContentLayout;
            // The generic lookup is cast at this assignment, so a view of another class under this
            // id throws ClassCastException here instead of returning null.
            LinearLayout defaultContainer = ViewBindings.findChildViewById(rootView, id);
            if (defaultContainer == null) {
                break missingId;
            }

            id = ResourceIds.pagerCrossIcon;
            View crossIcon = ViewBindings.findChildViewById(rootView, id);
            if (crossIcon == null) {
                break missingId;
            }

            id = ResourceIds.pagerMessageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = ResourceIds.pagerTitleText;
            TextView slotTitle = ViewBindings.findChildViewById(rootView, id);
            if (slotTitle == null) {
                break missingId;
            }

            id = ResourceIds.viewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // Checked last: if every earlier view is present but this container is absent, the
            // message names ResourceIds.pagerContainer.
            id = ResourceIds.pagerContainer;
            FrameLayout seriesContainer = ViewBindings.findChildViewById(rootView, id);
            if (seriesContainer == null) {
                break missingId;
            }

            return new PagerBinding((LinearLayout) rootView, moreButton, defaultContainer, crossIcon,
                    messageText, slotTitle, pager, seriesContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
