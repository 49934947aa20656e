/*
 * Data binding for the recommend bottom sheet's network error view: the constructor maps three
 * slots, hands the loading image and the retry button to the superclass, clears the root's tag and
 * asks for a first rebind. One dirty flag tracks that request; executeBindings clears it without
 * touching any view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.RecommendBottomSheetNetworkErrorViewBinding;

/**
 * No variables are declared, so a rebind just clears the flag. The root is index 0, and the
 * loading image and retry button are found by ID at 1 and 2.
 */
public class RecommendNetworkErrorBinding extends RecommendBottomSheetNetworkErrorViewBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Tells mapBindings which slot of its returned array each of these IDs fills.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.telnelor.fr.R.id.loadingView, 1);
    sViewsWithIds.put(com.telnelor.fr.R.id.retryButton, 2);
  }

  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public RecommendNetworkErrorBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the array size: the root plus the two ID-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RecommendNetworkErrorBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
        );
    // The root must be a LinearLayout or this cast throws; its marker tag is cleared next.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
      // Both the starting -1 and the 1 from invalidateAll read as pending until executeBindings
      // stores 0.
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
