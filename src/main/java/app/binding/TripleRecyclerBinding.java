/*
 * Abstract base for a layout with three RecyclerViews exposed as firstList, secondList and
 * thirdList. inflate builds the concrete subclass from the tripleRecycler layout resource with the
 * default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResourceIds;

public abstract class TripleRecyclerBinding extends ViewDataBinding {
	public final RecyclerView firstList;
	public final RecyclerView secondList;
	public final RecyclerView thirdList;

	protected TripleRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , RecyclerView firstList
	    , RecyclerView secondList
	    , RecyclerView thirdList) {
		super(_bindingComponent, _root, _localFieldCount);
		this.firstList = firstList;
		this.secondList = secondList;
		this.thirdList = thirdList;
	}

	public static TripleRecyclerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static TripleRecyclerBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _componentWrapper) {
		// The cast throws ClassCastException if the tripleRecycler layout yields a binding of a
		// different type.
		return (TripleRecyclerBinding)ViewDataBinding.inflateInternal(inflater, AppResourceIds.IdIds.tripleRecycler, root, attachToRoot, _componentWrapper);
	}
}
