/*
 * Base binding for the slot_fragment layout. It holds a thumbnail, a text view, an image view and
 * an overlay view, plus two variables: the theme swipe slot data and a product. The setters are
 * abstract, and the getters return the protected fields mSlotData and mProduct as they stand, null
 * until assigned. inflate inflates R.layout.slot_fragment and casts the result to this type.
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

import app.R;

import com.telnelor.fr.main.common.slot.fragment.SlotData;
import com.telnelor.fr.vogson.BaseProduct;

public abstract class SlotFragmentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextView textView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final View overlayView;
    @Nullable
    protected SlotData.ThemeSwipeSlotData mSlotData;
    @Nullable
    protected BaseProduct mProduct;

    /**
     * Views come in the order thumbnail, text, image, overlay. The two image views share a type,
     * so passing them swapped would still compile.
     */
    protected SlotFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView thumbnail, TextView textView, ImageView imageView
        , View overlayView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.textView = textView;
        this.imageView = imageView;
        this.overlayView = overlayView;
    }

    @NonNull
    public static SlotFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SlotFragmentBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
            boolean attachToParent, @Nullable Object component) {
        return (SlotFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.slot_fragment, container, attachToParent, component);
    }

    public abstract void setSlotData(@Nullable SlotData.ThemeSwipeSlotData slotData);

    public abstract void setProduct(@Nullable BaseProduct product);

    /**
     * Returns null until slot data has been assigned.
     */
    @Nullable
    public SlotData.ThemeSwipeSlotData getSlotData() {
        return mSlotData;
    }

    @Nullable
    public BaseProduct getProduct() {
        return mProduct;
    }
}
