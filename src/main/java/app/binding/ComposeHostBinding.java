/*
 * Abstract data-binding base that keeps one ComposeView, handed in by a subclass, next to the
 * state the ViewDataBinding constructor sets up.
 */
package app.binding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ComposeHostBinding extends ViewDataBinding {
  public final ComposeView composeView;

  protected ComposeHostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }
}
