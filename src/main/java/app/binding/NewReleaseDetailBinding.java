/*
 * Binds a new-release product row. setProduct stores a NewReleaseProduct and requests a rebind,
 * and executeBindings writes the product's title and author name into the two text views. In
 * dirtyFlags, bit 0x1 means the product changed and 0x2 means everything was invalidated; mask 0x3
 * tests both together. The other views in the row are mapped here but never written by this
 * binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.main.comingsoon.data.NewReleaseProduct;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.res.AppResourceIds;

public class NewReleaseDetailBinding extends NewReleaseItemBinding {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		// Views found by resource id go into slots 3 to 12. Slot 0 is the root, slot 1 the title
		// and slot 2 the subtitle text view, making 13 slots in all.
		viewIds.put(AppResourceIds.ResourceIds.iconImage, 3);
		viewIds.put(AppResourceIds.ResourceIds.spacer, 4);
		viewIds.put(AppResourceIds.ResourceIds.starImage, 5);
		viewIds.put(AppResourceIds.ResourceIds.pinImage, 6);
		viewIds.put(AppResourceIds.ResourceIds.guideline, 7);
		viewIds.put(AppResourceIds.ResourceIds.badgeText, 8);
		viewIds.put(AppResourceIds.ResourceIds.arrowImage, 9);
		viewIds.put(AppResourceIds.ResourceIds.priceText, 10);
		viewIds.put(AppResourceIds.ResourceIds.coverImage, 11);
		viewIds.put(AppResourceIds.ResourceIds.divider, 12);
	}

	private final ConstraintLayout rootLayout;

	private long dirtyFlags = -1;

	public NewReleaseDetailBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewIds));
	}

	private NewReleaseDetailBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 0
		    , (TextView) objects[8]
		    , (ImageView) objects[11]
		    , (Guideline) objects[7]
		    , (View) objects[12]
		    , (TextView) objects[2]
		    , (ImageView) objects[3]
		    , (TextView) objects[1]
		    , (TextView) objects[10]
		    , (ImageView) objects[9]
		    , (ImageView) objects[5]
		    , (View) objects[4]
		    , (ImageView)objects[6]
		);
		this.rootLayout = (ConstraintLayout) objects[0];
		this.rootLayout.setTag(null);
		// Clears the tags mapBindings used to find the two text views that executeBindings writes.
		this.subtitleText.setTag(null);
		this.titleText.setTag(null);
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
		// Id 11 is the one setProduct reports through notifyPropertyChanged; any other id returns
		// false, and a value that is not a NewReleaseProduct throws ClassCastException.
		if (11 == variableId) {
			setProduct((NewReleaseProduct)value);
		}
		else {
			compactCheck = false;
		}
		return compactCheck;
	}

	@Override
	public void setProduct(NewReleaseProduct product) {
		this.product = product;
		// The bit is set under the lock because executeBindings reads and clears dirtyFlags under
		// the same lock. notifyPropertyChanged then informs observers, and requestRebind schedules
		// executeBindings.
		synchronized(this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlagsSnapshot;
		// Snapshot and clear happen in one locked step, so a setProduct that arrives while
		// bindings run sets its bit afresh and leads to another pass rather than being lost.
		synchronized(this) {
			dirtyFlagsSnapshot = dirtyFlags;
			dirtyFlags = 0;
		}
		NewReleaseProduct valueProduct = product;
		String valueProductTitle = null;
		String valueProductSubtitle = null;
		// A null product leaves both strings null, so the text views are cleared instead of
		// keeping the previous product's text. Example: setProduct(null) gives a snapshot of 0x1,
		// and 0x1 & 0x3 is nonzero. flagProduct is then false, and setText receives null twice.
		boolean flagProduct = (dirtyFlagsSnapshot & 0x3L) != 0 ? valueProduct != null : false;
		if ((dirtyFlagsSnapshot & 0x3L) != 0) {
			if (flagProduct) {
				valueProductTitle = valueProduct.getTitle();
				// The subtitle view shows the author name.
				valueProductSubtitle = valueProduct.getAuthorName();
			}
		}

		if ((dirtyFlagsSnapshot & 0x3L) != 0) {
			TextViewBindingAdapter.setText(this.subtitleText, valueProductSubtitle);
			TextViewBindingAdapter.setText(this.titleText, valueProductTitle);
		}
	}

}
