/*
 * Binds a theme banner layout whose only mapped child is a ResizableCustomImageView, passed to the
 * base class as coverImage. The constructor clears the lookup tags, stores this binding on the
 * root and schedules one rebind. That rebind just resets the dirty flag, because no values flow
 * from this class into the view.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.binding.CoverImageBaseBinding;

import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Binding for v2_home_slot_theme_bottom_banner: one cover image; the view holder loads it.
 */
public class V2HomeSlotThemeBottomBannerBinding extends CoverImageBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long dirtyFlags = -1L;

  public V2HomeSlotThemeBottomBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: index 0 is the root and index 1 is the cover image.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private V2HomeSlotThemeBottomBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ResizableCustomImageView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    this.coverImage.setTag(null);
    setRootTag(root);
    // Sets the flag and requests a rebind, so hasPendingBindings is true until executeBindings
    // runs on the next frame.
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
    // With zero observed fields no change can arrive, so this always answers false.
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
