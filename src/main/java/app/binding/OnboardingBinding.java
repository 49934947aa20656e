/*
 * Binds an existing ConstraintLayout-rooted screen to typed references for nine required
 * descendants, among them a page indicator and a ViewPager2. bind checks them in a fixed order and
 * builds the instance only when every lookup succeeds; otherwise it stops at the first absent view
 * and throws an exception naming it. The class offers no inflate method, so callers pass a view
 * inflated elsewhere, and the root must be a ConstraintLayout or the final cast fails.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

import com.telnelor.fr.view.CustomCirclePageIndicator;

public final class OnboardingBinding {
    /**
     * Returned by getRootView; it is the same object that was passed to bind.
     */
    private final ConstraintLayout rootView;

    public final AppCompatTextView actionText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView logoImage;
    public final CustomCirclePageIndicator pageIndicator;
    public final ViewPager2 pager;
    public final AppCompatTextView skipText;
    public final TextView subtitleText;
    public final AppCompatTextView titleText;

    private OnboardingBinding(ConstraintLayout rootView, AppCompatTextView titleText, ImageView logoImage,
                              TextView subtitleText, AppCompatTextView actionText, ImageView leftIcon,
                              ImageView rightIcon, CustomCirclePageIndicator pageIndicator,
                              ViewPager2 pager, AppCompatTextView skipText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.logoImage = logoImage;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.pageIndicator = pageIndicator;
        this.pager = pager;
        this.skipText = skipText;
    }

    /**
     * The nine lookups run one after another, and each is reached only after all earlier ones
     * succeed, so at most one missing view is reported per call even if several are absent.
     */
    public static OnboardingBinding bind(View root) {
        // id is reassigned before each check. When the chain falls through, it holds the ID of the
        // view that was null, and getResourceName reports it.
        int id = ResourceIds.resourceIdLowerD;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
        if (titleText != null) {
            // resourceIdUpperK1 is the same ID HeaderCardBinding maps to its image slot; lookups
            // here search only below this root.
            id = ResourceIds.resourceIdUpperK1;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(root, id);
            if (logoImage != null) {
                id = ResourceIds.resourceIdUpperD2;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
                if (subtitleText != null) {
                    id = ResourceIds.resourceIdLowerG3;
                    AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                    if (actionText != null) {
                        id = ResourceIds.resourceIdLowerH3;
                        ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(root, id);
                        if (leftIcon != null) {
                            id = ResourceIds.resourceIdLowerI3;
                            ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(root, id);
                            if (rightIcon != null) {
                                id = ResourceIds.resourceIdLowerB7;
                                // The cast requires the view with this ID to be a
                                // CustomCirclePageIndicator; any other type raises
                                // ClassCastException rather than the missing-view error.
                                CustomCirclePageIndicator pageIndicator = (CustomCirclePageIndicator) ViewBindings.findChildViewById(root, id);
                                if (pageIndicator != null) {
                                    id = ResourceIds.resourceIdUpperLb;
                                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(root, id);
                                    if (pager != null) {
                                        id = ResourceIds.resourceIdUpperMb;
                                        AppCompatTextView skipText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                                        if (skipText != null) {
                                            // The root is cast only here, after all children are
                                            // found, so a wrong root type is detected last.
                                            return new OnboardingBinding((ConstraintLayout) root, titleText, logoImage,
                                                    subtitleText, actionText, leftIcon, rightIcon, pageIndicator,
                                                    pager, skipText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view up to the pager is found but the skip text is not, id is
        // resourceIdUpperMb and its resource name appears in the message.
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
