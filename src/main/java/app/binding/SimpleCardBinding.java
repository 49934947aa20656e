/*
 * Abstract data-binding base for a card made of a ConstraintLayout container, an icon and a label.
 * A subclass passes those views to the constructor, which keeps them as public final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleCardBinding extends ViewDataBinding {
  public final ConstraintLayout container;

  public final ImageView icon;

  public final AppCompatTextView label;

  protected SimpleCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, ImageView icon, AppCompatTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
    this.label = label;
  }
}
