/*
 * Binds a banner slot item to the cover image. setSlotItem stores the item, marks flag 0x1 and
 * asks for a rebind; invalidateAll marks 0x2; executeBindings takes and clears the flags and, if
 * either bit is set, loads the banner's thumbnail URL into the cover image. setVariable routes
 * variable id 5 to setSlotItem.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.binding.SlotFragmentBaseBinding;

import app.common.utils.BindingAdaptersKt;

import com.telnelor.fr.main.common.slot.fragment.SlotData.BannerSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.vogson.BaseBanner;

/**
 * Binding for v2_home_slot_banner: one banner image loaded from the slot item's banner.
 */
public class V2HomeSlotBannerBinding extends SlotFragmentBaseBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Bit 0x1 is a new slot item and bit 0x2 a full invalidate; the starting -1 has both set.
   */
  private long dirtyFlags = -1L;

  public V2HomeSlotBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root at 0 and the cover image at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private V2HomeSlotBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ResizableCustomImageView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    this.coverImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags with 0x2 rather than adding to them; the 0x3 mask in executeBindings
        // still catches it.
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
      if (5 == variableId) {
        // The cast throws ClassCastException if id 5 carries a value of another type.
        setSlotItem((BannerSlotData) variable);
      }
      else {
        variableSet = false;
        }
      return variableSet;
  }

  @Override
  public void setSlotItem(@Nullable BannerSlotData SlotItem) {
    // The item is stored before the flag is raised, so the rebind that follows reads it.
    this.mSlotItem = SlotItem;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Tells property observers that variable 5 changed.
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
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    String slotItemBannerThumbnailUrl = null;
    BaseBanner slotItemBanner = null;
    BannerSlotData slotItem = mSlotItem;

    // E.g. flags 0x1 after setSlotItem give 0x1 & 0x3 = 1, so the image loads; after
    // invalidateAll, 0x2 & 0x3 = 2 and it loads again.
    if ((dirtyFlags & 0x3L) != 0) {
        if (slotItem != null) {
          slotItemBanner = slotItem.getBanner();
        }
        if (slotItemBanner != null) {
          slotItemBannerThumbnailUrl = slotItemBanner.getThumbnailUrl();
        }
        // A null item or banner leaves the URL null, and that null is still passed to loadImage.
        BindingAdaptersKt.loadImage(this.coverImage, slotItemBannerThumbnailUrl, 0, true);
    }
  }
}
