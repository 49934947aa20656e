/*
 * Base binding for home_theme_swipe_slot that exposes a single RecyclerView as a final field;
 * RecyclerBindingImpl in this package is a concrete subclass. The three-argument inflate supplies
 * DataBindingUtil's default component and calls the four-argument form. That form inflates the
 * layout through the data binding runtime and casts the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for home_theme_swipe_slot: the theme product grid.
 */
public abstract class ThemeGridBinding extends ViewDataBinding {
  /**
   * No adapter or layout manager is set in this class; the list is handed over bare.
   */
  @NonNull
  public final RecyclerView recyclerView;

  protected ThemeGridBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ThemeGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThemeGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while home_theme_swipe_slot is bound to a ThemeGridBinding subclass.
    return (ThemeGridBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.home_theme_swipe_slot, root, attachToRoot, component);
  }
}
