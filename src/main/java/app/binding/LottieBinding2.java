/*
 * Base binding for the lottie layout that exposes an image view, a Lottie animation view and a
 * text view. inflate inflates R.layout.lottie through the data binding library and casts the
 * result. The layout's binding class must therefore extend this one, or the cast fails with
 * ClassCastException.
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

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieBinding2 extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView textView;

    /**
     * The three views arrive already resolved from the layout. _localFieldCount tells the base
     * class how many observable fields it must track.
     */
    protected LottieBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView, LottieAnimationView animationView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.animationView = animationView;
        this.textView = textView;
    }

    @NonNull
    public static LottieBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            boolean attachToParent) {
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LottieBinding2 inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
            boolean attachToParent, @Nullable Object component) {
        return (LottieBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.lottie, container, attachToParent, component);
    }
}
