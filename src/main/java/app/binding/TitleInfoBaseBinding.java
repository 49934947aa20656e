/*
 * Base binding for v2_search_home_searched_product_info that exposes a title, a subtitle and a
 * RecyclerView, plus an ItemData field that a subclass's setItem may fill. getItem returns that
 * field as it stands, which is null before any assignment. Both inflate overloads end in the data
 * binding runtime, which inflates the layout and supplies the concrete subclass that the cast
 * expects.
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
import androidx.recyclerview.widget.RecyclerView;
import com.telnelor.fr.base.ItemData;

/**
 * Base for v2_search_home_searched_product_info: title, subtitle and the product list.
 */
public abstract class TitleInfoBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @Nullable
  protected ItemData item;

  protected TitleInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView subtitleText
      , RecyclerView recyclerView
      , TextView titleText) {
    // The constructor takes its views in the order subtitle, list, title, so a subclass must pass
    // them in that order and not title first.
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  public abstract void setItem(@Nullable ItemData item);

  @Nullable
  public ItemData getItem() {
    return item;
  }

  @NonNull
  public static TitleInfoBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passing the default component here spares callers from choosing one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TitleInfoBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_search_home_searched_product_info is bound to a TitleInfoBaseBinding subclass.
    return (TitleInfoBaseBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_search_home_searched_product_info, root, attachToRoot, component);
  }
}
