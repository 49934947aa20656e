/*
 * Binds a card layout made of a ConstraintLayout root, an ImageView and an AppCompatTextView to
 * its superclass fields, without any variables. The two id-mapped views land in slots 1 and 2 of a
 * three-element array, with the root in slot 0. Construction sets the single dirty bit and
 * requests a rebind, and executeBindings only clears that bit.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.ResourceIds;

public class ConstraintItemAltBinding extends SimpleCardBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each resource id to its slot in the bindings array; the slot numbers must match the casts
   * in the constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.cardImage, 1);
    sViewsWithIds.put(ResourceIds.cardText, 2);
  }

  private long mDirtyFlags = -1L;

  public ConstraintItemAltBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 sizes the array: the root plus the two id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ConstraintItemAltBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    // The root container is the only view whose tag is cleared; the image and text are located by
    // id through sViewsWithIds.
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 1L is the only flag this binding uses; any nonzero value means a rebind is pending.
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
