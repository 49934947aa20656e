/*
 * Abstract base for a layout whose only mapped view is a RecyclerView; inflate builds the concrete
 * subclass with the default binding component unless inflateWithComponent is given one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResourceIds;

public abstract class RecyclerListBinding extends ViewDataBinding {
	public final RecyclerView recyclerView;

	protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , RecyclerView recyclerView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.recyclerView = recyclerView;
	}

	public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		// With attachToRoot true the inflated view is added to root at once; with false, root only
		// supplies layout params and the caller adds the view.
		return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static RecyclerListBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _componentWrapper) {
		// The cast holds only while the v2_home_slot_pickup_special layout yields a subclass of this type.
		return (RecyclerListBinding)ViewDataBinding.inflateInternal(inflater, app.res.IdIds.v2_home_slot_pickup_special, root, attachToRoot, _componentWrapper);
	}
}
