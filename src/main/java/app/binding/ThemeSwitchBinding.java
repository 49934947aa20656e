/*
 * Abstract data-binding base for the v2_home_slot_quick_menu layout. A subclass passes in five
 * views, which are kept as public final fields. The static inflate overloads create the layout
 * through inflateInternal, with either the default component or one the caller supplies.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.R;

public abstract class ThemeSwitchBinding extends ViewDataBinding {
  public final View divider;

  public final AppCompatTextView footerText;

  public final View overlay;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  protected ThemeSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, AppCompatTextView footerText, View overlay, AppCompatTextView subtitleText,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.footerText = footerText;
    this.overlay = overlay;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public static ThemeSwitchBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThemeSwitchBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes that v2_home_slot_quick_menu yields a ThemeSwitchBinding subclass; if it
    // does not, a ClassCastException is thrown.
    return (ThemeSwitchBinding) inflateInternal(inflater, R.layout.v2_home_slot_quick_menu, root,
        attachToRoot, component);
  }
}
