/*
 * Abstract base for a layout holding one ResizableCustomImageView; inflate builds it from the
 * resizableImage layout resource with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.view.ResizableCustomImageView;

import app.res.AppResourceIds;

public abstract class ResizableImageBinding extends ViewDataBinding {
	public final ResizableCustomImageView imageView;

	protected ResizableImageBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , ResizableCustomImageView imageView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.imageView = imageView;
	}

	public static ResizableImageBinding inflate(LayoutInflater inflater) {
		return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ResizableImageBinding inflateWithComponent(LayoutInflater inflater, Object _componentWrapper) {
		// With a null parent and false, the caller must attach the returned root itself, and the
		// root's layout attributes are not turned into layout params because no parent generates
		// them.
		return (ResizableImageBinding)ViewDataBinding.inflateInternal(inflater, AppResourceIds.IdIds.resizableImage, null, false, _componentWrapper);
	}
}
