/*
 * Holds four view references that a subclass supplies once through the constructor. The final
 * fields never change afterwards, and the class adds no data variable or update logic.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextItemBinding extends ViewDataBinding {
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextView tabLabel;

  @NonNull
  public final ImageView updateIcon;

  protected ImageTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View tabIndicator, ImageView tabIcon, TextView tabLabel, ImageView updateIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabIndicator = tabIndicator;
    this.tabIcon = tabIcon;
    this.tabLabel = tabLabel;
    this.updateIcon = updateIcon;
  }
}
