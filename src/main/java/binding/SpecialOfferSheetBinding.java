/*
 * Wraps a ComposeView root for the special offer sheet and keeps one dirty flag: the constructor
 * and invalidateAll set it and schedule a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for bottom_sheet_special_offer, the special offer sheet's ComposeView root. The layout has no bound
 * variables, so it only maps the root.
 */
public class SpecialOfferSheetBinding extends app.binding.ComposeViewBinding {

  private long dirtyFlags = -1L;

  public SpecialOfferSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The root itself is passed as the compose view, so this layout's root must be a ComposeView
    // or the cast throws.
    super(bindingComponent, root, 0, (ComposeView) root);
    ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null);
    // The root tag is cleared after mapping so setRootTag can attach this binding.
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
      // Non-zero, including the starting -1, means a rebind is still due.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Refuses every variable id.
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
