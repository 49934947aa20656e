/*
 * Base binding for the v2_home_slot_theme_top_banner layout that exposes its
 * ResizableCustomImageView and holds a ThemeTopBannerSlotData. setItem is abstract, so what it
 * does is defined by a subclass, and getItem reads back mItem. The three-argument inflate picks
 * the default component and calls the deprecated overload, which inflates through the data binding
 * runtime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopBannerSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for v2_home_slot_theme_top_banner: the theme's banner image. ThemeImageBindingImpl binds it.
 */
public abstract class ThemeBannerItemBinding extends ViewDataBinding {
  @NonNull
  public final ResizableCustomImageView imageView;

  @Nullable
  protected ThemeTopBannerSlotData mItem;

  protected ThemeBannerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ResizableCustomImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  public abstract void setItem(@Nullable ThemeTopBannerSlotData item);

  @Nullable
  public ThemeTopBannerSlotData getItem() {
    return mItem;
  }

  @NonNull
  public static ThemeBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id comes from IdIds, not the R class. Because the result is cast, the layout must
    // be bound to a ThemeBannerItemBinding subclass.
    return (ThemeBannerItemBinding) ViewDataBinding.inflateInternal(inflater,
        IdIds.v2_home_slot_theme_top_banner, root, attachToRoot, component);
  }
}
