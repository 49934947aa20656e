/*
 * Gives typed access to the four share button views of v2_home_slot_sns, each a plain View
 * assigned once in the constructor. Callers use the three-argument inflate, which supplies the
 * default binding component. It delegates to the four-argument overload, which inflates through
 * the data binding runtime and casts to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base for v2_home_slot_sns: the four share buttons.
 */
public abstract class SnsShareBinding extends ViewDataBinding {
  /**
   * Typed as View, so only View methods, such as setting click listeners, are reachable without a
   * cast.
   */
  @NonNull
  public final View buttonA;

  @NonNull
  public final View buttonB;

  @NonNull
  public final View buttonC;

  @NonNull
  public final View buttonD;

  protected SnsShareBinding(Object _bindingComponent, View _root, int _localFieldCount
      , View buttonA
      , View buttonB
      , View buttonC
      , View buttonD) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonA = buttonA;
    this.buttonB = buttonB;
    this.buttonC = buttonC;
    this.buttonD = buttonD;
  }

  @NonNull
  public static SnsShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SnsShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while v2_home_slot_sns is bound to a SnsShareBinding subclass.
    return (SnsShareBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.v2_home_slot_sns, root, attachToRoot, component);
  }
}
