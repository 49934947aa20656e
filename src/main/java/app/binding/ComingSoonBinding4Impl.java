package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnelor.fr.main.comingsoon.ui.ComingSoonViewModel;

/**
 * Binding for coming_soon (the coming soon page): the list in its pull-to-refresh, and the stub of
 * the intro popup (popup_comingsoon_tab_intro). The view model is held; no view reads it.
 */
public class ComingSoonBinding4Impl extends ComingSoonBinding4 {

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.telnelor.fr.R.id.refresh_layout, 1);
    sViewsWithIds.put(com.telnelor.fr.R.id.recycler_view, 2);
    sViewsWithIds.put(com.telnelor.fr.R.id.empty_view, 3);
  }

  private long dirtyFlags = -1L;

  public ComingSoonBinding4Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ComingSoonBinding4Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], null, (RecyclerView) bindings[2],
        (SwipeRefreshLayout) bindings[1], new ViewStubProxy((android.view.ViewStub) bindings[3]));
    this.emptyView.setContainingBinding(this);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 14 is the binding variable id of the view model
    if (14 == variableId) {
      setViewModel((ComingSoonViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ComingSoonViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
    // The stub's popup binding, once inflated, gets the view model and runs its own bindings.
    if (emptyView.getBinding() != null) {
      emptyView.getBinding().setVariable(14, viewModel);
      executeBindingsOn(emptyView.getBinding());
    }
  }
}
