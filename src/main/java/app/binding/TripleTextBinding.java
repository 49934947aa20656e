/*
 * Data-binding holder for a layout with three text views. Instances are created through the static
 * inflate methods, which call ViewDataBinding.inflateInternal with LayoutIds.tripleText and cast
 * the result. The one-argument overload supplies the default binding component to the deprecated
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class TripleTextBinding extends ViewDataBinding {

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  protected TripleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView firstText, TextView secondText, TextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  public static TripleTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TripleTextBinding inflate(LayoutInflater inflater, Object component) {
    // There is no parent, and false is passed, so the root is returned detached and layout
    // parameters are not resolved against a container.
    return (TripleTextBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.tripleText, null, false, component);
  }
}
