/*
 * Base binding for home_slot_theme_swipe_top that exposes six views and the ThemeSwipeTopSlotData
 * they belong to. The six views are a theme icon, a more area with its own icon, and count,
 * subtitle and title texts. A concrete subclass supplies setItem, while getItem returns the
 * protected item field. inflate defaults the component and delegates to the overload that inflates
 * through the data binding runtime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSwipeTopSlotData;

/**
 * Base for home_slot_theme_swipe_top: the theme icon, the more area and the texts; a subclass implements setItem.
 */
public abstract class ThemeBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  /**
   * The more area is a ConstraintLayout container, kept as a field separate from moreIcon.
   */
  @NonNull
  public final ConstraintLayout moreButton;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Stays null until a subclass assigns it, so getItem can return null.
   */
  @Nullable
  protected ThemeSwipeTopSlotData item;

  protected ThemeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView icon
      , ConstraintLayout moreButton
      , ImageView moreIcon
      , TextView countText
      , TextView subtitleText
      , TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.moreButton = moreButton;
    this.moreIcon = moreIcon;
    this.countText = countText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Abstract, so the subclass decides what is done with the item.
   */
  public abstract void setItem(@Nullable ThemeSwipeTopSlotData item);

  @Nullable
  public ThemeSwipeTopSlotData getItem() {
    return item;
  }

  @NonNull
  public static ThemeBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while home_slot_theme_swipe_top is bound to a ThemeBaseBinding subclass.
    return (ThemeBaseBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.home_slot_theme_swipe_top, root, attachToRoot, component);
  }
}
