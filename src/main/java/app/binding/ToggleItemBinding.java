/*
 * Binds a toggle panel row whose only expression drives subtitleText from the selected flag.
 * setSelected stores a Boolean, sets dirty bit 0x1 and requests a rebind; invalidateAll sets 0x2.
 * executeBindings snapshots and clears the bits. When either bit was set, it then passes the
 * unboxed flag to BindingAdaptersKt.setVisible.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.common.utils.BindingAdaptersKt;
import app.res.AppResourceIds;

public class ToggleItemBinding extends AbstractPanelBinding {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		// Slots 2 to 7 are found by resource id. Slot 0 is the root and slot 1 the subtitle
		// TextView, making eight slots in all.
		viewIds.put(AppResourceIds.ResourceIds.contentLayout, 2);
		viewIds.put(AppResourceIds.ResourceIds.titleLabel, 3);
		viewIds.put(AppResourceIds.ResourceIds.descriptionLabel, 4);
		viewIds.put(AppResourceIds.ResourceIds.badgeImage, 5);
		viewIds.put(AppResourceIds.ResourceIds.actionButton, 6);
		viewIds.put(AppResourceIds.ResourceIds.leadingImage, 7);
	}

	private final ConstraintLayout rootLayout;

	private long dirtyFlags = -1;

	public ToggleItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIds));
	}

	private ToggleItemBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 0
		    , (ImageView)objects[7]
		    , (AppCompatButton)objects[6]
		    , (ConstraintLayout)objects[2]
		    , (AppCompatTextView)objects[4]
		    , (ImageView)objects[5]
		    , (TextView) objects[1]
		    , (AppCompatTextView)objects[3]
		);
		// Clears the tag mapBindings used to find the subtitle, the one view executeBindings
		// writes.
		this.subtitleText.setTag(null);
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
			dirtyFlags = 0x2L;
		}
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object value) {
		boolean compactCheck = true;
		// Id 3 is the one setSelected reports through notifyPropertyChanged. A non-Boolean value
		// throws ClassCastException, and any other id returns false.
		if (3 == variableId) {
			setSelected((Boolean)value);
		}
		else {
			compactCheck = false;
		}
		return compactCheck;
	}

	@Override
	public void setSelected(Boolean value) {
		// May hold null; it is unboxed only in executeBindings.
		this.mSelected = value;
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlagsSnapshot;
		synchronized(this) {
			dirtyFlagsSnapshot = dirtyFlags;
			dirtyFlags = 0;
		}
		Boolean valueSelected = mSelected;
		// safeUnbox turns a null Boolean into false instead of throwing. Example:
		// setSelected(null) gives a snapshot of 0x1, and 0x1 & 0x3 is nonzero, so setVisible
		// receives false.
		boolean flagSelected = (dirtyFlagsSnapshot & 0x3L) != 0 ? ViewDataBinding.safeUnbox(valueSelected) : false;

		if ((dirtyFlagsSnapshot & 0x3L) != 0) {
			BindingAdaptersKt.setVisible(this.subtitleText, flagSelected);
		}
	}

}
