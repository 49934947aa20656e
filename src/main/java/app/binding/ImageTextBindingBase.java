/*
 * An abstract base that exposes the image-and-text layout's four views and entry points that
 * inflate that layout through the data binding library. ImageTextBinding is a subclass that
 * supplies the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

public abstract class ImageTextBindingBase extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    /**
     * Fields are assigned by name, so subclasses must pass views in exactly this parameter order.
     */
    protected ImageTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                   ConstraintLayout contentLayout, AppCompatImageView iconImage, TextView subtitleText,
                                   TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public static ImageTextBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                               boolean attachToRoot) {
        // Delegates with the default binding component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ImageTextBindingBase inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root, boolean attachToRoot,
                                               @Nullable Object component) {
        // Inflates IdIds.imageText and returns the library's binding for it, inferred as
        // ImageTextBindingBase.
        return ViewDataBinding.inflateInternal(inflater, IdIds.imageText, root, attachToRoot, component);
    }
}
