/*
 * Base binding for the v2_home_slot_banner layout that exposes its resizable cover image and holds
 * the banner slot data. A concrete subclass supplies setSlotItem, and getSlotItem returns whatever
 * mSlotItem holds. inflate forwards to the overload that takes a component, which inflates through
 * the data binding runtime and casts the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnelor.fr.main.common.slot.fragment.SlotData.BannerSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for v2_home_slot_banner: one banner image; a subclass implements setSlotItem.
 */
public abstract class SlotFragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final ResizableCustomImageView coverImage;

  /**
   * Stays null until something assigns it, so getSlotItem may return null.
   */
  @Nullable
  protected BannerSlotData mSlotItem;

  protected SlotFragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ResizableCustomImageView coverImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
  }

  /**
   * Abstract here, so what a value or a null does to the banner is decided by the subclass.
   */
  public abstract void setSlotItem(@Nullable BannerSlotData slotItem);

  @Nullable
  public BannerSlotData getSlotItem() {
    return mSlotItem;
  }

  @NonNull
  public static SlotFragmentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SlotFragmentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_home_slot_banner is bound to a SlotFragmentBaseBinding subclass.
    return (SlotFragmentBaseBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_home_slot_banner, root, attachToRoot, component);
  }
}
