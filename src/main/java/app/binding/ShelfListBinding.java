/*
 * Concrete binding for a ConstraintLayout holding three RecyclerViews. The layout has no variables
 * or expressions, so a rebind only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResourceIds;

public class ShelfListBinding extends TripleRecyclerBinding {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		// Slot numbers do not follow the list names: thirdList is slot 1, firstList slot 2 and
		// secondList slot 3, with the root in slot 0.
		viewIds.put(AppResourceIds.ResourceIds.thirdList, 1);
		viewIds.put(AppResourceIds.ResourceIds.firstList, 2);
		viewIds.put(AppResourceIds.ResourceIds.secondList, 3);
	}

	private final ConstraintLayout rootLayout;

	private long dirtyFlags = -1;

	public ShelfListBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
	}

	private ShelfListBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		// Passes slots 2, 3 and 1 in TripleRecyclerBinding's first, second, third parameter order,
		// so each field gets the RecyclerView with the matching id.
		super(bindingComponent, root, 0
		    , (RecyclerView) objects[2]
		    , (RecyclerView) objects[3]
		    , (RecyclerView) objects[1]
		);
		this.rootLayout = (ConstraintLayout) objects[0];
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
			// 0x1 is the only flag this binding uses.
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
