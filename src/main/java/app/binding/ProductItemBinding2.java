/*
 * Abstract data binding for the product item layout. It holds a thumbnail, a name text, a badge
 * image, a left icon and a divider, plus a BaseProduct that subclasses store through setProduct.
 * The static inflate methods create the layout's binding through ViewDataBinding.inflateInternal
 * and cast it to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.vogson.BaseProduct;

public abstract class ProductItemBinding2 extends ViewDataBinding {
    public final ImageView thumbnail;
    public final TextView nameText;
    public final ImageView badgeImage;
    public final ImageView iconLeft;
    public final View divider;
    /**
     * This constructor does not set the product, so it stays null until a subclass stores one;
     * getProduct returns it unchanged.
     */
    protected BaseProduct product;

    protected ProductItemBinding2(Object bindingComponent, View root, int localFieldCount,
                                  ImageView thumbnail, TextView nameText, ImageView badgeImage,
                                  ImageView iconLeft, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.nameText = nameText;
        this.badgeImage = badgeImage;
        this.iconLeft = iconLeft;
        this.divider = divider;
    }

    public abstract void setProduct(@Nullable BaseProduct product);

    public BaseProduct getProduct() {
        return product;
    }

    @NonNull
    public static ProductItemBinding2 inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the overload below.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProductItemBinding2 inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // Throws ClassCastException if the binding created for layoutProductItem is not a
        // ProductItemBinding2.
        return (ProductItemBinding2)ViewDataBinding.inflateInternal(inflater, IdIds.layoutProductItem, root, attachToRoot, bindingComponent);
    }
}
