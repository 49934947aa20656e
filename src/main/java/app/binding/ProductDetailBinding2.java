/*
 * Declares the views of the landing product item layout and the product shown in it, and leaves
 * binding that product to a subclass through setProduct. inflate turns the layout into a concrete
 * binding. getProduct returns the last product stored in the protected field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.R;
import com.telnelor.fr.vogson.BaseProduct;

public abstract class ProductDetailBinding2 extends ViewDataBinding {

    public final TextView labelText;

    public final ImageView iconImage;

    public final ImageView thumbnailImage;

    public final ImageView badgeImage;

    public final View divider;

    public final TextView brandText;

    public final TextView descriptionText;

    public final ImageView markImage;

    public final TextView countText;

    public final ImageView coverImage;

    public final TextView titleText;

    /**
     * Written by the subclass's setProduct; it stays null until a product is set.
     */
    protected BaseProduct product;

    /**
     * Only stores the views; the subclass constructor decides which layout slot fills each
     * parameter.
     */
    protected ProductDetailBinding2(
            Object _bindingComponent
            , View _root
            , int _localFieldCount
            , TextView labelText
            , ImageView iconImage
            , ImageView thumbnailImage
            , ImageView badgeImage
            , View divider
            , TextView brandText
            , TextView descriptionText
            , ImageView markImage
            , TextView countText
            , ImageView coverImage
            , TextView titleText
    ) {

        super(_bindingComponent, _root, _localFieldCount);
        this.labelText = labelText;
        this.iconImage = iconImage;
        this.thumbnailImage = thumbnailImage;
        this.badgeImage = badgeImage;
        this.divider = divider;
        this.brandText = brandText;
        this.descriptionText = descriptionText;
        this.markImage = markImage;
        this.countText = countText;
        this.coverImage = coverImage;
        this.titleText = titleText;
    }

    public abstract void setProduct(BaseProduct product);

    public BaseProduct getProduct() {
        return product;
    }

    public static ProductDetailBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root and attachToRoot keep their usual
        // LayoutInflater meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProductDetailBinding2 inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // Returns the binding for R.layout.landing_product_item; with attachToRoot true the
        // inflated view is added to root.
        return (ProductDetailBinding2) inflateInternal(inflater,
                R.layout.landing_product_item, root, attachToRoot, component);
    }
}
