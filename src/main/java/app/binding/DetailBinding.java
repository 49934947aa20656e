package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.view.ResizableCustomImageView;

import app.res.IdIds;

/**
 * Base for the detail layout binding. All fields are assigned once in the constructor and never
 * change.
 */
public abstract class DetailBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView badgeText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final AppCompatTextView discountText;

    @NonNull
    public final LinearLayout arrowLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final ResizableCustomImageView bottomImage;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final AppCompatTextView priceText;

    @NonNull
    public final LinearLayout secondItemLayout;

    @NonNull
    public final TextView ratingText;

    /**
     * Holds a PreferenceStore rather than a view. It is passed right before secondItemLayout in
     * the constructor.
     */
    @NonNull
    public final PreferenceStore secondIncludedBinding;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout firstItemLayout;

    @NonNull
    public final TextView footerNoteText;

    /**
     * Holds a PreferenceStore rather than a view. It is passed right before firstItemLayout in the
     * constructor.
     */
    @NonNull
    public final PreferenceStore firstIncludedBinding;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ResizableCustomImageView thumbnailImage;

    @NonNull
    public final TextView titleText;

    /**
     * Subclasses must follow this argument order, which differs from the field order. coverImage
     * comes first, bottomImage last, and each PreferenceStore precedes its item layout.
     */
    protected DetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            ImageView coverImage, TextView titleText, LinearLayout infoLayout, TextView authorText,
                            View divider, AppCompatTextView priceText, AppCompatTextView discountText,
                            AppCompatTextView badgeText, TextView dateText, TextView countText, TextView ratingText,
                            ResizableCustomImageView thumbnailImage, ImageView iconImage,
                            LinearLayout actionLayout, TextView actionText, ImageView arrowImage,
                            LinearLayout arrowLayout, TextView footerText, TextView statusText,
                            TextView footerNoteText, PreferenceStore firstIncludedBinding,
                            LinearLayout firstItemLayout, PreferenceStore secondIncludedBinding,
                            LinearLayout secondItemLayout, ResizableCustomImageView bottomImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.infoLayout = infoLayout;
        this.authorText = authorText;
        this.divider = divider;
        this.priceText = priceText;
        this.discountText = discountText;
        this.badgeText = badgeText;
        this.dateText = dateText;
        this.countText = countText;
        this.ratingText = ratingText;
        this.thumbnailImage = thumbnailImage;
        this.iconImage = iconImage;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.arrowImage = arrowImage;
        this.arrowLayout = arrowLayout;
        this.footerText = footerText;
        this.statusText = statusText;
        this.footerNoteText = footerNoteText;
        this.firstIncludedBinding = firstIncludedBinding;
        this.firstItemLayout = firstItemLayout;
        this.secondIncludedBinding = secondIncludedBinding;
        this.secondItemLayout = secondItemLayout;
        this.bottomImage = bottomImage;
    }

    @NonNull
    public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                        boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DetailBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup root, boolean attachToRoot,
                                        @Nullable Object component) {
        // The return type is inferred, so a layout yielding another binding class fails with
        // ClassCastException at the call.
        return ViewDataBinding.inflateInternal(inflater, IdIds.detail, root, attachToRoot, component);
    }
}
