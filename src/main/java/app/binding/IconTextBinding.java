/*
 * Data-binding holder for a layout with one image and two text views. Instances are created
 * through the static inflate methods, which call ViewDataBinding.inflateInternal with
 * LayoutIds.iconText and cast the result. The overload without a component passes the default
 * binding component into the deprecated one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class IconTextBinding extends ViewDataBinding {

  public final ImageView iconView;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Subclasses supply the resolved views, and _localFieldCount is the number of observables they
   * track.
   */
  protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent, Object component) {
    return (IconTextBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.iconText, parent, attachToParent, component);
  }
}
