/*
 * Holds the single ShapeableImageView of a data-bound layout, and inflates that layout through
 * ViewDataBinding.inflateInternal with the result cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ImageBinding extends ViewDataBinding {
    public final ShapeableImageView image;

    protected ImageBinding(Object bindingComponent, View root, int localFieldCount, ShapeableImageView image) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    @NonNull
    public static ImageBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot) {
        // Passes DataBindingUtil's default component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImageBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup root,boolean attachToRoot,@Nullable Object bindingComponent) {
        // Throws ClassCastException if the binding created for layoutImage is not an ImageBinding.
        return (ImageBinding)ViewDataBinding.inflateInternal(inflater, IdIds.layoutImage, root, attachToRoot, bindingComponent);
    }
}
