/*
 * Maps the root and four share-button views of an SNS slot and passes the buttons to its base
 * class, which exposes them as buttonA to buttonD. There are no variables or observed fields, so
 * setVariable accepts nothing and executeBindings only clears the pending flag that invalidateAll
 * set in the constructor.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.binding.SnsShareBinding;

/**
 * Binding for v2_home_slot_sns: four share buttons; the view holder sets their listeners.
 */
public class V2HomeSlotSnsBinding extends SnsShareBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * All bits are set until the constructor's invalidateAll narrows the value to one flag; any
   * non-zero value means a rebind is pending.
   */
  private long dirtyFlags = -1L;

  public V2HomeSlotSnsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots, found by their binding tags: the root at 0 and the four buttons at 1 to 4.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private V2HomeSlotSnsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (View) bindings[2]
        , (View) bindings[3]
        , (View) bindings[4]
        );
    ((View) bindings[0]).setTag(null);
    this.buttonA.setTag(null);
    this.buttonB.setTag(null);
    this.buttonC.setTag(null);
    this.buttonD.setTag(null);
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
    // Returning false tells callers that no variable id is known here.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
}
