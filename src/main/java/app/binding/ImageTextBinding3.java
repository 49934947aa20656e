/*
 * Declares bindings for an icon and a label that are driven by an ActionButton variable. inflate
 * resolves IdIds.imageText through the data binding runtime and casts the result to this type.
 * setViewModel is abstract, and getViewModel returns the protected viewModel field as currently
 * stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.IdIds;
import app.welcome.ActionButton;

public abstract class ImageTextBinding3 extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final ImageView iconView;

  /**
   * Protected so a subclass implementation of setViewModel can store into it; null until something
   * is set.
   */
  @Bindable
  protected ActionButton viewModel;

  protected ImageTextBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.labelText = labelText;
  }

  @NonNull
  public static ImageTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageTextBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Throws a ClassCastException if the runtime maps IdIds.imageText to a binding that is not a
    // subclass of this type.
    return (ImageTextBinding3)inflateInternal(inflater, IdIds.imageText, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable ActionButton viewModel);

  @Nullable
  public ActionButton getViewModel() {
    return viewModel;
  }
}
