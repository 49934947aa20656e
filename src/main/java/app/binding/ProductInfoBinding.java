/*
 * Binds a product info view. The product's genre tag name goes into textView, and the slot theme's
 * description colour, when present, becomes that view's text colour. setProduct and setSlotData
 * each store a value, set their dirty bit (0x1 and 0x2) and request a rebind; invalidateAll sets
 * 0x4. executeBindings snapshots and clears the flags under the lock. It then recomputes only the
 * parts whose inputs changed.
 */
package app.binding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.main.common.slot.fragment.SlotData;
import com.telnelor.fr.vogson.BaseProduct;
import com.telnelor.fr.vogson.main.inner.slot.MainTheme;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.res.AppResourceIds;

public class ProductInfoBinding extends SlotFragmentBinding {
	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIds;
	static {
		viewIds = new SparseIntArray();
		// Slots 2 to 4 are found by resource id. Slot 0 is the root and slot 1 the text view,
		// making five slots in all.
		viewIds.put(AppResourceIds.ResourceIds.overlayImage, 2);
		viewIds.put(AppResourceIds.ResourceIds.spacer, 3);
		viewIds.put(AppResourceIds.ResourceIds.thumbnailImage, 4);
	}

	private final ConstraintLayout rootLayout;

	private long dirtyFlags = -1;

	public ProductInfoBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
	}

	private ProductInfoBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 0
		    , (ImageView)objects[4]
		    , (TextView) objects[1]
		    , (ImageView)objects[2]
		    , (View)objects[3]
		);
		this.textView.setTag(null);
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
			dirtyFlags = 0x4L;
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
		// Ids 11 and 5 match the ids that setProduct and setSlotData pass to
		// notifyPropertyChanged. A value of the wrong type for its id throws ClassCastException,
		// and any other id returns false.
		if (11 == variableId) {
			setProduct((BaseProduct)value);
		}
		else if (5 == variableId) {
			setSlotData((com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSwipeSlotData)value);
		}
		else {
			compactCheck = false;
		}
		return compactCheck;
	}

	@Override
	public void setSlotData(com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSwipeSlotData slotData) {
		this.mSlotData = slotData;
		synchronized(this) {
			// Bit 0x2 reaches only the colour branch of executeBindings.
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	@Override
	public void setProduct(BaseProduct product) {
		this.mProduct = product;
		synchronized(this) {
			// Bit 0x1 reaches only the text branch of executeBindings.
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlagsSnapshot;
		synchronized(this) {
			dirtyFlagsSnapshot = dirtyFlags;
			dirtyFlags = 0;
		}
		BaseProduct valueProduct = mProduct;
		SlotData.ThemeSwipeSlotData valueSlotData = mSlotData;
		String valueProductGenreTagName = null;
		// Mask 0x5 is product or everything; 0x6 is slotData or everything. For example, setting
		// only product leaves dirtyFlagsSnapshot at 0x1, so the text updates and the colour is left as it was.
		boolean flagProduct = (dirtyFlagsSnapshot & 0x5L) != 0 ? valueProduct != null : false;
		boolean flagSlotData = (dirtyFlagsSnapshot & 0x6L) != 0 ? valueSlotData != null : false;
		int valueColorToColorOfDescription = 0;
		MainTheme valueSlotDataTheme = null;
		boolean flagColor = false;
		if ((dirtyFlagsSnapshot & 0x5L) != 0) {
			if (flagProduct) {
				valueProductGenreTagName = valueProduct.getGenreTagName();
			}
		}
		if ((dirtyFlagsSnapshot & 0x6L) != 0) {
			if (flagSlotData) {
				valueSlotDataTheme = valueSlotData.getTheme();
			}
			String valueSlotDataThemeColorOfDescription;
			// A null slot data or a null theme both give a null colour string.
			valueSlotDataThemeColorOfDescription = valueSlotDataTheme != null ? valueSlotDataTheme.getColorOfDescription() : null;
			flagColor = valueSlotDataThemeColorOfDescription != null;
			if (flagColor) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// such as an empty one, and that exception leaves executeBindings.
				valueColorToColorOfDescription = Color.parseColor(valueSlotDataThemeColorOfDescription);
			}
		}

		if ((dirtyFlagsSnapshot & 0x5L) != 0) {
			// A null product writes null, clearing the text.
			TextViewBindingAdapter.setText(this.textView, valueProductGenreTagName);
		}
		// With no colour string the text colour is not reset, so the view keeps its previous
		// colour. Example: setSlotData(null) gives a snapshot of 0x2, so the colour branch runs.
		// flagColor is then false, and setTextColor is skipped.
		if ((dirtyFlagsSnapshot & 0x6L) != 0 && flagColor) {
			this.textView.setTextColor(valueColorToColorOfDescription);
		}
	}

}
