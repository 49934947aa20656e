/*
 * Abstract base for the coming-soon list layout: it holds the nested empty-state binding, the
 * RecyclerView and the SwipeRefreshLayout, and its static inflate methods build the concrete
 * subclass from the comingSoonList layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.AppResourceIds;

public abstract class ComingSoonListBinding extends ViewDataBinding {
	public final ComingSoonEmptyBinding comingSoonEmpty;
	public final RecyclerView recyclerView;
	public final SwipeRefreshLayout swipeRefresh;

	protected ComingSoonListBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , ComingSoonEmptyBinding comingSoonEmpty
	    , RecyclerView recyclerView
	    , SwipeRefreshLayout swipeRefresh) {
		super(_bindingComponent, _root, _localFieldCount);
		this.comingSoonEmpty = comingSoonEmpty;
		this.recyclerView = recyclerView;
		this.swipeRefresh = swipeRefresh;
	}

	public static ComingSoonListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// Passes DataBindingUtil's default component, so any component set through
		// DataBindingUtil.setDefaultComponent applies to this inflation.
		return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ComingSoonListBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _componentWrapper) {
		// The cast holds only while the comingSoonList layout yields a subclass of this type;
		// otherwise it throws ClassCastException.
		return (ComingSoonListBinding)ViewDataBinding.inflateInternal(inflater, AppResourceIds.IdIds.comingSoonList, root, attachToRoot, _componentWrapper);
	}
}
