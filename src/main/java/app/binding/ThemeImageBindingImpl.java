/*
 * Loads a theme's banner image into the single image view of a FrameLayout. setItem, or
 * setVariable with id 5, stores the top-banner slot data, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets 0x2. executeBindings takes and clears the flags under the lock, reads
 * item, then theme, then bannerImageUrl, stopping at the first null, and passes the URL, possibly
 * null, to loadImage.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.common.utils.BindingAdaptersKt;

import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopBannerSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.vogson.main.inner.slot.MainTheme;

public class ThemeImageBindingImpl extends ThemeBannerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * -1 sets every bit, so the binding counts as pending until the first executeBindings.
   */
  private long dirtyFlags = -1L;

  public ThemeImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Slot 0 is the root FrameLayout and slot 1 the image view handed to the superclass.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ThemeImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ResizableCustomImageView) bindings[1]
        );
    this.imageView.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Ensures that a first pass runs loadImage even if no item is ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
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
      // Only id 5 is accepted; other ids return false and leave the binding unchanged.
      if (5 == variableId) {
        setItem((ThemeTopBannerSlotData) variable);
      }
      else {
        variableSet = false;
        }
      return variableSet;
  }

  @Override
  public void setItem(@Nullable ThemeTopBannerSlotData Item) {
    this.mItem = Item;
    synchronized(this) {
      // OR keeps a pending 0x2 bit from invalidateAll.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot-and-clear under the lock, so an item set during binding sets a new bit and
      // triggers another pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String itemThemeBannerImageUrl = null;
    MainTheme itemTheme = null;
    ThemeTopBannerSlotData item = mItem;

    if ((dirtyFlags & 0x3L) != 0) {

        if (item != null) {
          // read item.theme
          itemTheme = item.getTheme();
        }

        // A null item or theme leaves the URL null, and loadImage is still called with null.
        if (itemTheme != null) {
          // read item.theme.bannerImageUrl
          itemThemeBannerImageUrl = itemTheme.getBannerImageUrl();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Both dirty bits pass the 0x3 mask. For example, flags 0x1 after setItem give 0x1 & 0x3 =
        // 1, so the new theme's image loads.
        BindingAdaptersKt.loadImage(this.imageView, itemThemeBannerImageUrl, 0, true);
    }
  }
}
