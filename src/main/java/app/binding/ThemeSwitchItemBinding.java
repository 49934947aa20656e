/*
 * Concrete ThemeSwitchBinding that only wires up views. Its constructor maps five ids to slots 1
 * to 5, passes them to the base and requests one rebind. It declares no variables, and
 * executeBindings clears the dirty flags without touching any view, so the views keep whatever the
 * layout sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.R;

public class ThemeSwitchItemBinding extends ThemeSwitchBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These slot numbers must line up with the indices the private constructor reads, for example
    // the footer text at 1 and the divider at 2.
    sViewsWithIds.put(R.id.theme_switch_footer_text, 1);
    sViewsWithIds.put(R.id.theme_switch_divider, 2);
    sViewsWithIds.put(R.id.theme_switch_subtitle_text, 3);
    sViewsWithIds.put(R.id.theme_switch_overlay, 4);
    sViewsWithIds.put(R.id.theme_switch_title_text, 5);
  }

  // views
  private final ConstraintLayout root;

  private long mDirtyFlags = -1L;

  public ThemeSwitchItemBinding(DataBindingComponent bindingComponent, View root) {
    // Six slots: 0 for the root plus the five ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ThemeSwitchItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[2]
        , (AppCompatTextView) bindings[1]
        , (View) bindings[4]
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[5]
        );
    this.root = (ConstraintLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    // rebind dependencies
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only bit this binding sets. Any non-zero value makes hasPendingBindings return
      // true.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flags, so hasPendingBindings reports false once the requested rebind has
    // run.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
