/*
 * Binds the coming-soon list screen, whose layout includes a nested empty-state binding. This
 * binding has no variables of its own and only forwards rebinds to that nested binding. The
 * constructor maps the inflated views into a four-slot array and hands them to
 * ComingSoonListBinding. It then registers the nested binding so that its changes reach
 * onFieldChange as local field 0. In dirtyFlags, bit 0x1 marks a change in the nested binding and
 * 0x2 a full invalidation; executeBindings clears both and runs the nested binding's pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.AppResourceIds;

public class ComingSoonFragmentBinding extends ComingSoonListBinding {
	private static final ViewDataBinding.IncludedLayouts includes;
	static {
		includes = new ViewDataBinding.IncludedLayouts(4);
		// The include sits inside slot 1, the ConstraintLayout, and its binding lands in slot 2 of
		// the mapped array, which the constructor casts to ComingSoonEmptyBinding.
		includes.setIncludes(1, new String[] { "comingsoon_empty_view" }, new int[] { 2 }, new int[] { AppResourceIds.IdIds.comingSoonEmpty });
	}

	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		// The RecyclerView is found by its resource id and stored in slot 3, so swipeRefresh in
		// slot 0 and the root layout in slot 1 are the views found by tag.
		viewIds.put(AppResourceIds.ResourceIds.recyclerView, 3);
	}

	private final ConstraintLayout rootLayout;

	private long dirtyFlags = -1;

	public ComingSoonFragmentBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
	}

	private ComingSoonFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 1
		    , (ComingSoonEmptyBinding)objects[2]
		    , (RecyclerView) objects[3]
		    , (SwipeRefreshLayout)objects[0]
		);
		setContainedBinding(this.comingSoonEmpty);
		this.rootLayout = (ConstraintLayout) objects[1];
		this.rootLayout.setTag(null);
		this.swipeRefresh.setTag(null);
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
		// Even when this binding is clean it still counts as pending while the nested binding is,
		// so callers waiting on hasPendingBindings also wait for the empty view.
		return this.comingSoonEmpty.hasPendingBindings() ? true : false;
	}

	/**
	 * Invalidates all binding expressions.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x2L;
		}
		// The nested binding is invalidated as well, so a full refresh also rebinds the empty
		// view.
		this.comingSoonEmpty.invalidateAll();
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeEmptyView((ComingSoonEmptyBinding) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object value) {
		// Nothing to be changed with variable id
		return true;
	}

	private boolean onChangeEmptyView(ComingSoonEmptyBinding emptyView, int fieldId) {
		// Only field id 0 from the nested binding marks this one dirty; any other id returns false
		// and leaves the flags unchanged.
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0;
		}
		ViewDataBinding.executeBindingsOn(comingSoonEmpty);

	}

}
