/*
 * Abstract data-binding holder for a card layout that exposes the root ConstraintLayout, an icon
 * and two text views as final fields, each set once by a subclass constructor. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with IdIds.layoutCardItem, which inflates that
 * layout and returns the binding built for it; the three-argument overload only adds
 * DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.IdIds;

public abstract class CardItemBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  protected CardItemBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView iconImage, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    // _localFieldCount goes to ViewDataBinding untouched and sizes the table of observed fields
    // that the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, IdIds.layoutCardItem, parent, attachToParent, component);
  }

}
