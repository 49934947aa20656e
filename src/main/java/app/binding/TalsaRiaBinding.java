/*
 * Abstract data-binding holder for a layout with a title, a subtitle, a RecyclerView, an
 * empty-state text and two included layouts. The included layouts are exposed as their own binding
 * objects. A subclass resolves all six and passes them to the protected constructor once.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class TalsaRiaBinding extends ViewDataBinding {

  /**
   * Binding of an included layout; its views are reached through this object, and the subclass
   * tracks it as an observable local field.
   */
  public final RecommendBottomSheetNetworkErrorViewBinding networkErrorView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final RecyclerView recyclerView;

  /**
   * Also the binding of an included layout rather than a plain view.
   */
  public final SimpleCardBinding refreshButton;

  public final AppCompatTextView emptyText;

  protected TalsaRiaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecommendBottomSheetNetworkErrorViewBinding networkErrorView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, RecyclerView recyclerView,
      SimpleCardBinding refreshButton, AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.networkErrorView = networkErrorView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.refreshButton = refreshButton;
    this.emptyText = emptyText;
  }
}
