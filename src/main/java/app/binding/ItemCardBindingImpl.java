/*
 * Holds the card's three views from a single id lookup in the constructor and rebinds on request.
 * setItem and invalidateAll both set dirty bit 0x1 and schedule a rebind. executeBindings clears
 * the flags, then reads mItem. Only the label and the left image are written; the right image is
 * exposed as found.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.welcome.Hint;

/**
 * Binds the hint's title to the label and its icon to the left image.
 */
public class ItemCardBindingImpl extends ItemCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 3 are the left image, the right image and the label; slot 0 is the root.
    sViewsWithIds.put(com.telnelor.fr.R.id.item_card_left_image, 1);
    sViewsWithIds.put(com.telnelor.fr.R.id.item_card_right_image, 2);
    sViewsWithIds.put(com.telnelor.fr.R.id.item_card_label, 3);
  }

  private long mDirtyFlags = -1L;

  public ItemCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (AppCompatTextView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * The view is not updated immediately; it changes at the next executeBindings.
   */
  @Override
  public void setItem(@Nullable Hint item) {
    this.mItem = item;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Set to the same bit as setItem, since the one variable is the only thing to rebind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    Hint item = mItem;
    // A null item writes nothing, so the label and image keep what they last showed.
    if (item != null) {
      labelText.setText(item.getTitle());
      // getIconRes must be a drawable resource id, which setImageResource loads.
      leftImage.setImageResource(item.getIconRes());
    }
  }
}
