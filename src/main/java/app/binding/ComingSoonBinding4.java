/*
 * Declares the typed view holder for a screen layout that combines a swipe-to-refresh list, a
 * nested empty-state binding, a lazily inflated stub and a bindable view-model slot. Callers get
 * an instance through inflate, which resolves the layout by IdIds.comingSoon and casts what the
 * data binding runtime returns. setViewModel is left abstract for a subclass, while getViewModel
 * returns whatever is currently held in the protected viewModel field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.AppResourceIds.IdIds;
import com.telnelor.fr.main.comingsoon.ui.ComingSoonViewModel;

public abstract class ComingSoonBinding4 extends ViewDataBinding {
  @NonNull
  public final ComingSoonEmptyBinding includedBinding;

  /**
   * Wraps a ViewStub, so the view it stands for does not exist until the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  protected ComingSoonViewModel viewModel;

  protected ComingSoonBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ComingSoonEmptyBinding includedBinding, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout, ViewStubProxy emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.includedBinding = includedBinding;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.emptyView = emptyView;
  }

  @NonNull
  public static ComingSoonBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComingSoonBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only if the runtime maps the layout under IdIds.comingSoon to a subclass
    // of this type; otherwise a ClassCastException is thrown.
    return (ComingSoonBinding4)inflateInternal(inflater, IdIds.comingSoon, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable ComingSoonViewModel viewModel);

  @Nullable
  public ComingSoonViewModel getViewModel() {
    return viewModel;
  }
}
