/*
 * Base type for the bottom banner slot's data binding: it exposes the banner image view and holds
 * the BannerBottomSlotData item. A subclass's setItem stores the item and binds it. Callers get an
 * instance through inflate, which returns whatever binding the layout maps to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnelor.fr.main.common.slot.fragment.SlotData.BannerBottomSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for v2_home_slot_banner_bottom: one banner image; a subclass implements setItem.
 */
public abstract class BannerItemBinding extends ViewDataBinding {
  @NonNull
  public final ResizableCustomImageView imageView;

  /**
   * Null until a subclass's setItem stores an item; getItem returns it as is.
   */
  @Nullable
  protected BannerBottomSlotData mItem;

  protected BannerItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ResizableCustomImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  public abstract void setItem(@Nullable BannerBottomSlotData item);

  @Nullable
  public BannerBottomSlotData getItem() {
    return mItem;
  }

  /**
   * Uses DataBindingUtil's default component, so callers need not supply one.
   */
  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout into root, attaching it when attachToRoot is true, and
   * returns the binding mapped to that layout.
   */
  @NonNull
  @Deprecated
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_home_slot_banner_bottom is bound to a BannerItemBinding subclass.
    return (BannerItemBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_home_slot_banner_bottom, root, attachToRoot, component);
  }
}
