/*
 * Holds the data-binding state for a bottom sheet whose only view is a ComposeView, with pending
 * work kept in one dirty bit. The constructor maps the root's single binding slot to the
 * ComposeView, tags the root and calls invalidateAll, which sets the bit and asks for a rebind;
 * hasPendingBindings reports the bit and executeBindings resets it to zero.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for bottom_sheet_coin_charge (a ComposeView root). The layout declares no variables,
 * so a rebind only clears the dirty flag.
 */
public class CoinChargeSheetBinding extends app.binding.CoinChargeBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts at -1, with every bit set, so the binding counts as pending even before the
   * constructor's invalidateAll narrows it to 1.
   */
  private long mDirtyFlags = -1L;

  public CoinChargeSheetBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // One slot is asked for; with no includes and no id table, slot 0 holds the root ComposeView
    // that the private constructor casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private CoinChargeSheetBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ComposeView) bindings[0]);
    this.composeView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns true for any variable id, though nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
