/*
 * Binds a ConstraintLayout holding product text and an included thumbnail layout. It has no
 * variables, and executeBindings only clears the dirty flags. The constructor wraps the included
 * thumbnail view in its own binding through ItemProductThumnailBinding.bind before passing it to
 * the superclass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ScrollTextBindingImpl extends ProductItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The thumbnail include goes to slot 1 and the product text to slot 2; slot 0 is the root.
    sViewsWithIds.put(ResourceIds.productThumbnail, 1);
    sViewsWithIds.put(ResourceIds.productText, 2);
  }
  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  public ScrollTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ScrollTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // If slot 1 is empty, the superclass receives null instead of a thumbnail binding, and bind is
    // not called.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , bindings[1] != null ? ItemProductThumnailBinding.bind((View) bindings[1]) : null
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // The first pass only clears the flags, and hasPendingBindings then returns false.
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
      // Nothing is bound here; clearing the flags ends the pending state.
      this.dirtyFlags = 0;
    }
  }
}
