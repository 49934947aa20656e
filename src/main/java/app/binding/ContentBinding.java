/*
 * Abstract base for a view bound to a MissionStatusBarViewModel. It holds three nested bindings
 * named for the clear, in-progress and wait status bars, and leaves setViewModel to a subclass.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.display.MissionStatusBarViewModel;

public abstract class ContentBinding extends ViewDataBinding {
	public final StatusBarBinding clearStatusBar;
	public final MissionBinding inProgressStatusBar;
	public final ImageTextBinding2 waitStatusBar;
	protected MissionStatusBarViewModel viewModel;

	protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , StatusBarBinding clearStatusBar
	    , MissionBinding inProgressStatusBar
	    , ImageTextBinding2 waitStatusBar) {
		super(_bindingComponent, _root, _localFieldCount);
		this.clearStatusBar = clearStatusBar;
		this.inProgressStatusBar = inProgressStatusBar;
		this.waitStatusBar = waitStatusBar;
	}

	public abstract void setViewModel(MissionStatusBarViewModel viewModel);
}
