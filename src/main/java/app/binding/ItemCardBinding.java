/*
 * Holds the two images and the label of the card item layout, together with the Hint it displays.
 * inflate builds item_card through the data binding library and returns the concrete binding.
 * setItem is abstract here, and getItem returns the stored mItem, which stays null until something
 * assigns it.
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

import app.R;
import app.welcome.Hint;

public abstract class ItemCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final AppCompatTextView labelText;

  @Bindable
  protected Hint mItem;

  protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftImage, ImageView rightImage, AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.labelText = labelText;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object component) {
    // inflateInternal both inflates the layout and creates the matching binding. With
    // attachToParent true the root is added to parent; otherwise parent only supplies layout
    // params.
    return ViewDataBinding.<ItemCardBinding>inflateInternal(inflater, R.layout.item_card, parent, attachToParent, component);
  }

  public abstract void setItem(@Nullable Hint item);

  @Nullable
  public Hint getItem() {
    return mItem;
  }
}
