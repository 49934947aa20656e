/*
 * Abstract base for a layout that pairs a Lottie animation view with an AppCompatButton; inflate
 * builds it from the lottieButton layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.AppResourceIds;

public abstract class LottieButtonBinding extends ViewDataBinding {
	public final LottieAnimationView animationView;
	public final AppCompatButton actionButton;

	protected LottieButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , LottieAnimationView animationView
	    , AppCompatButton actionButton) {
		super(_bindingComponent, _root, _localFieldCount);
		this.animationView = animationView;
		this.actionButton = actionButton;
	}

	/**
	 * Inflates with no parent and attachToRoot false, so the caller must add the returned root
	 * view to a hierarchy itself, and the root's layout attributes are not turned into layout
	 * params at inflation.
	 */
	public static LottieButtonBinding inflate(LayoutInflater inflater) {
		return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static LottieButtonBinding inflateWithComponent(LayoutInflater inflater, Object _componentWrapper) {
		return (LottieButtonBinding)ViewDataBinding.inflateInternal(inflater, AppResourceIds.IdIds.lottieButton, null, false, _componentWrapper);
	}
}
