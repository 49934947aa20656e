/*
 * Abstract data binding for the product detail layout. It holds seventeen views passed in by a
 * subclass constructor, plus a PackProduct item stored by the subclass through setItem and read
 * back through getItem. The static inflate methods build the layout through
 * ViewDataBinding.inflateInternal and return the binding it creates, cast to this class.
 */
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

public abstract class ProductDetailBinding extends ViewDataBinding {
    public final ImageView backgroundImage;
    public final ConstraintLayout infoLayout;
    public final AppCompatTextView benefitRateText;
    public final ImageView iconFirst;
    public final ImageView secondBackgroundImage;
    public final AppCompatTextView eventCoinText;
    public final ImageView badge;
    public final Guideline guidelineStart;
    public final AppCompatTextView deadlineText;
    public final ConstraintLayout groupLayout;
    public final Guideline guidelineEnd;
    public final ConstraintLayout actionLayout;
    public final AppCompatTextView titleText;
    public final AppCompatTextView ratingText;
    public final AppCompatTextView chargeText;
    public final AppCompatTextView realCoinText;
    public final AppCompatTextView dalriVanText;
    /**
     * This constructor does not set the item, so it stays null until a subclass stores one.
     * getItem returns it unchanged.
     */
    protected PackProduct item;

    /**
     * Each argument is stored in its listed position. Several views share a type, so a subclass
     * passing them in another order would compile but bind the wrong views to these fields.
     */
    protected ProductDetailBinding(Object bindingComponent, View root, int localFieldCount, ImageView backgroundImage, ConstraintLayout infoLayout, AppCompatTextView benefitRateText, ImageView iconFirst, ImageView secondBackgroundImage, AppCompatTextView eventCoinText, ImageView badge, Guideline guidelineStart, AppCompatTextView deadlineText, ConstraintLayout groupLayout, Guideline guidelineEnd, ConstraintLayout actionLayout, AppCompatTextView titleText, AppCompatTextView ratingText, AppCompatTextView chargeText, AppCompatTextView realCoinText, AppCompatTextView dalriVanText) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.infoLayout = infoLayout;
        this.benefitRateText = benefitRateText;
        this.iconFirst = iconFirst;
        this.secondBackgroundImage = secondBackgroundImage;
        this.eventCoinText = eventCoinText;
        this.badge = badge;
        this.guidelineStart = guidelineStart;
        this.deadlineText = deadlineText;
        this.groupLayout = groupLayout;
        this.guidelineEnd = guidelineEnd;
        this.actionLayout = actionLayout;
        this.titleText = titleText;
        this.ratingText = ratingText;
        this.chargeText = chargeText;
        this.realCoinText = realCoinText;
        this.dalriVanText = dalriVanText;
    }

    public abstract void setItem(@Nullable PackProduct item);

    @Nullable
    public PackProduct getItem() {
        return item;
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // Throws ClassCastException if the binding created for layoutProductDetail is not a
        // ProductDetailBinding.
        return (ProductDetailBinding)ViewDataBinding.inflateInternal(inflater, IdIds.layoutProductDetail, root, attachToRoot, bindingComponent);
    }
}
