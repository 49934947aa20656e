package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Base for comingsoon_empty_view, the stub shown when the coming-soon list is empty.
 */
public abstract class ComingSoonEmptyBinding extends ViewDataBinding {
  protected ComingSoonEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ComingSoonEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComingSoonEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while comingsoon_empty_view is bound to a ComingSoonEmptyBinding subclass.
    return (ComingSoonEmptyBinding)inflateInternal(inflater, com.telnelor.fr.R.layout.comingsoon_empty_view, root, attachToRoot, component);
  }
}
