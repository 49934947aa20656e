/*
 * Holds the two views of the recommend bottom sheet's network error layout as final fields,
 * assigned once in the constructor a concrete subclass calls. Unlike the other bases here it
 * declares no inflate helpers, and since it is abstract, instances come only from a subclass
 * constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base holder for the views of recommend_bottom_sheet_network_error_view: the spinning loading
 * image and the retry button.
 */
public abstract class RecommendBottomSheetNetworkErrorViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final AppCompatTextView retryButton;

  protected RecommendBottomSheetNetworkErrorViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView loadingView, AppCompatTextView retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.retryButton = retryButton;
  }
}
