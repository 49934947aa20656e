/*
 * Holds typed references to the views of the single_product_thumbnail layout: a title TextView and
 * the binding of an included thumbnail block, so callers need no findViewById lookups. Callers use
 * the three-argument inflate, which passes DataBindingUtil's default component to the
 * four-argument form. That form asks the data binding runtime to inflate the layout and returns
 * the concrete subclass, cast to this base type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.binding.ItemProductThumnailBinding;

/**
 * Base for single_product_thumbnail: the title text and the included thumbnail block.
 */
public abstract class ProductItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  /**
   * The included layout comes as its own binding object, so its views are reached through this
   * field and not directly.
   */
  @NonNull
  public final ItemProductThumnailBinding thumbnailImage;

  protected ProductItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView textView
      , ItemProductThumnailBinding thumbnailImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.thumbnailImage = thumbnailImage;
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while single_product_thumbnail is bound to a ProductItemBinding subclass.
    return (ProductItemBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.single_product_thumbnail, root, attachToRoot, component);
  }
}
