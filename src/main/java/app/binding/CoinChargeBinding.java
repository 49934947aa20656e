package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the coin charge bottom sheet layout: a single ComposeView and no variables.
 */
public abstract class CoinChargeBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected CoinChargeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }
}
