/*
 * Concrete binding for a FrameLayout holding a ViewPager, a page indicator and an included layout.
 * It has no variables or expressions, so executeBindings only clears the dirty flag. The
 * constructor maps four slots: 0 is the root, 1 the included view, 2 the pager and 3 the
 * indicator.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.telnelor.fr.view.CustomCirclePageIndicator;

import app.res.AppResourceIds;

public class PageIndicatorBinding extends IndicatorPagerBinding {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		viewIds.put(AppResourceIds.ResourceIds.viewPager, 2);
		viewIds.put(AppResourceIds.ResourceIds.pageIndicator, 3);
	}

	private final FrameLayout rootLayout;
	/**
	 * Because includes is null, slot 1 holds the included layout's root as a plain View, which the
	 * constructor binds with ItemImageTextBinding.bind. The field stays null when mapBindings
	 * found no view for that slot.
	 */
	private final ItemImageTextBinding includedBinding;

	private long dirtyFlags = -1;

	public PageIndicatorBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
	}

	private PageIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 0
		    , (CustomCirclePageIndicator)objects[3]
		    , (ViewPager) objects[2]
		);
		this.includedBinding = objects[1] != null ? ItemImageTextBinding.bind((View)objects[1]) : null;
		this.rootLayout = (FrameLayout) objects[0];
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
			// 0x1 is the only flag; it marks the whole binding for one pass.
			dirtyFlags = 0x1L;
		}
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// There are no observed fields, so this always reports no change.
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
