/*
 * Abstract data-binding holder that exposes an image view and a title text view. It has no inflate
 * method, so instances exist only as subclasses that pass the resolved views to the protected
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding2 extends ViewDataBinding {

  public final ImageView imageView;

  public final AppCompatTextView titleText;

  protected ImageTextBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
  }
}
