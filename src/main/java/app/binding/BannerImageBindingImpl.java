/*
 * Loads a banner thumbnail into the single image view of a LinearLayout row. setItem, or
 * setVariable with id 5, stores the slot data, sets dirty bit 0x1 and requests a rebind;
 * invalidateAll sets bit 0x2 instead. executeBindings takes and clears the flags under the lock,
 * reads item, then banner, then thumbnailUrl, stopping at the first null, and passes the URL,
 * possibly null, to loadImage.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.common.utils.BindingAdaptersKt;

import com.telnelor.fr.main.common.slot.fragment.SlotData.BannerBottomSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.vogson.BaseBanner;

public class BannerImageBindingImpl extends BannerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starting at -1 sets every bit, so hasPendingBindings reports true until the first
   * executeBindings clears the flags.
   */
  private long dirtyFlags = -1L;

  public BannerImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots are mapped: slot 0 holds the root layout and slot 1 the image view passed to the
    // superclass.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private BannerImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ResizableCustomImageView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageView.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that the first pass calls loadImage even if setItem is never
    // called.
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
      // Only id 5 is taken; any other id returns false, so the caller can tell the value was not
      // applied.
      if (5 == variableId) {
        setItem((BannerBottomSlotData) variable);
      }
      else {
        variableSet = false;
        }
      return variableSet;
  }

  @Override
  public void setItem(@Nullable BannerBottomSlotData Item) {
    this.mItem = Item;
    synchronized(this) {
      // OR keeps a pending 0x2 bit from invalidateAll instead of overwriting it.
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
      // Copying and then clearing under the lock means a setItem during this pass sets a fresh bit
      // and schedules another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String itemBannerThumbnailUrl = null;
    BaseBanner itemBanner = null;
    BannerBottomSlotData item = mItem;

    if ((dirtyFlags & 0x3L) != 0) {

        if (item != null) {
          // read item.banner
          itemBanner = item.getBanner();
        }

        // With a null item or banner the URL stays null, and loadImage is still called with it.
        if (itemBanner != null) {
          // read item.banner.thumbnailUrl
          itemBannerThumbnailUrl = itemBanner.getThumbnailUrl();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Mask 0x3 covers both bits. After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so
        // the image is reloaded even when the item is unchanged.
        BindingAdaptersKt.loadImage(this.imageView, itemBannerThumbnailUrl, 0, true);
    }
  }
}
