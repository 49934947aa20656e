package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;
import app.welcome.PackProduct;

/**
 * Base for the product detail layout. A subclass supplies every view and implements setItem.
 */
public abstract class ProductDetailBinding extends ViewDataBinding {
    public final ImageView thumbnail;
    public final ConstraintLayout infoLayout;
    public final AppCompatTextView titleText;
    public final ImageView iconFirst;
    public final ImageView iconSecond;
    public final AppCompatTextView priceText;
    public final ImageView badge;
    public final Guideline guidelineStart;
    public final AppCompatTextView detailText;
    public final ConstraintLayout priceLayout;
    public final Guideline guidelineEnd;
    public final ConstraintLayout actionLayout;
    public final AppCompatTextView countText;
    public final AppCompatTextView ratingText;
    public final AppCompatTextView dateText;
    public final AppCompatTextView shippingText;
    public final AppCompatTextView extraText;
    /**
     * Nullable; assigned only through setItem in a subclass.
     */
    protected PackProduct item;

    /**
     * Seventeen views follow in a fixed order. A subclass passing them in another order would
     * assign views to the wrong fields, and swapped views of the same type would not fail at
     * compile time.
     */
    protected ProductDetailBinding(Object bindingComponent, View root, int localFieldCount, ImageView thumbnail, ConstraintLayout infoLayout, AppCompatTextView titleText, ImageView iconFirst, ImageView iconSecond, AppCompatTextView priceText, ImageView badge, Guideline guidelineStart, AppCompatTextView detailText, ConstraintLayout priceLayout, Guideline guidelineEnd, ConstraintLayout actionLayout, AppCompatTextView countText, AppCompatTextView ratingText, AppCompatTextView dateText, AppCompatTextView shippingText, AppCompatTextView extraText) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.infoLayout = infoLayout;
        this.titleText = titleText;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.priceText = priceText;
        this.badge = badge;
        this.guidelineStart = guidelineStart;
        this.detailText = detailText;
        this.priceLayout = priceLayout;
        this.guidelineEnd = guidelineEnd;
        this.actionLayout = actionLayout;
        this.countText = countText;
        this.ratingText = ratingText;
        this.dateText = dateText;
        this.shippingText = shippingText;
        this.extraText = extraText;
    }

    /**
     * Accepts null. What is shown for null depends on the subclass.
     */
    public abstract void setItem(@Nullable PackProduct item);

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // The cast holds only if IdIds.layoutProductDetail is bound to a subclass of this class. A
        // wrong layout throws ClassCastException.
        return (ProductDetailBinding)ViewDataBinding.inflateInternal(inflater, IdIds.layoutProductDetail, root, attachToRoot, bindingComponent);
    }
}
