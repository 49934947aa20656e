package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.display.MissionStatusBarViewModel;

/**
 * Groups three child bindings that a subclass drives from one view model.
 */
public abstract class ContentBinding extends ViewDataBinding {
	public final StatusBarBinding firstContent;
	public final MissionBinding secondContent;
	public final ImageTextBinding2 thirdContent;
	protected MissionStatusBarViewModel viewModel;

	protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount
	    , StatusBarBinding firstContent
	    , MissionBinding secondContent
	    , ImageTextBinding2 thirdContent) {
		super(_bindingComponent, _root, _localFieldCount);
		this.firstContent = firstContent;
		this.secondContent = secondContent;
		this.thirdContent = thirdContent;
	}

	/**
	 * Implementations decide how the view model reaches the three children.
	 */
	public abstract void setViewModel(MissionStatusBarViewModel viewModel);
}
