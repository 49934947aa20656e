/*
 * Data binding for a layout with no variables and no observed fields: the constructor maps only
 * the root slot, clears the root tag and schedules a first pass, and executeBindings just clears
 * the pending flag, so no view is ever written.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for recommend_theme_product_item_large. The layout has no bound variables and no code reads its views through
 * this class, so it only maps the root.
 */
public class ItemDetailBinding extends ViewDataBinding {

  /**
   * Starts at -1, every bit set, so the binding counts as pending until the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long dirtyFlags = -1L;

  public ItemDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null);
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
