/*
 * Concrete binding for a ConstraintLayout row holding a Lottie view, a message TextView and a
 * leading ImageView. The layout has no binding expressions, so every rebind only clears the dirty
 * flag. The constructor maps the views into a four-slot array with the root in slot 0. It passes
 * slots 3, 1 and 2 to LottieBinding2.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.AppResourceIds;

public class LottieItemBinding extends LottieBinding2 {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		viewIds.put(AppResourceIds.ResourceIds.lottieView, 1);
		viewIds.put(AppResourceIds.ResourceIds.messageText, 2);
		viewIds.put(AppResourceIds.ResourceIds.leadingImage, 3);
	}

	private final ConstraintLayout rootLayout;

	/**
	 * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x1, the only
	 * flag this binding uses.
	 */
	private long dirtyFlags = -1;

	public LottieItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
	}

	private LottieItemBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 0
		    , (ImageView)objects[3]
		    , (LottieAnimationView) objects[1]
		    , (TextView) objects[2]
		);
		this.rootLayout = (ConstraintLayout) objects[0];
		// Clears the tag that mapBindings used to locate the root, after which setRootTag records
		// this binding on it.
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Invalidates all binding expressions.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x1L;
		}
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// There are no observed fields, so no change notification ever marks this binding dirty.
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object value) {
		// Nothing to be changed with variable id
		return true;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0;
		}
	}

}
