/*
 * Declares the views of a dialog layout that holds a Lottie animation and a text view, and
 * inflates that layout into a concrete binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.R;

/**
 * Views of R.layout.dialog_lottie_animation: a Lottie animation and a text view.
 */
public abstract class LottieTextBinding extends ViewDataBinding {

    public final LottieAnimationView animationView;

    public final TextView textView;

    protected LottieTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LottieAnimationView animationView
            , TextView textView
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.textView = textView;
    }
    
    public static LottieTextBinding inflate(LayoutInflater inflater) {
        // Delegates with the default DataBindingComponent, the usual entry point.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static LottieTextBinding inflate(LayoutInflater inflater,
            Object component) {
        // Inflates with no parent and with attachToRoot false, so the returned root is detached
        // and the caller must place it, for example as a dialog's content view.
        return (LottieTextBinding) inflateInternal(inflater, R.layout.dialog_lottie_animation, null, false, component);
    }
}
