/*
 * Gives typed access to the notification screen's filter bar and refreshable list, found by
 * resource id rather than by binding tags. The constructor reads six views from the array
 * mapBindings fills and keeps them in final fields. With no variables, setVariable and
 * onFieldChange always return false, and executeBindings only resets the dirty flag. The static
 * inflate methods create the layout through DataBindingUtil, which calls the constructor.
 */
package com.telnelor.fr.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Binding of activity_app_notification: the three filter buttons (all, news, present) and the
 * message list inside its pull-to-refresh layout. The layout has no variables.
 */
public class ActivityAppNotificationBinding extends ViewDataBinding {
  /**
   * Maps each view id to its slot in the bindings array; mapBindings needs this table because
   * these views carry no binding tags. Slot 0 is left for the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.telnelor.fr.R.id.listFilterMenu, 1);
    sViewsWithIds.put(com.telnelor.fr.R.id.listFilterMenuAllButton, 2);
    sViewsWithIds.put(com.telnelor.fr.R.id.listFilterMenuNewsButton, 3);
    sViewsWithIds.put(com.telnelor.fr.R.id.listFilterMenuPresentButton, 4);
    sViewsWithIds.put(com.telnelor.fr.R.id.refreshLayout, 5);
    sViewsWithIds.put(com.telnelor.fr.R.id.recyclerList, 6);
  }

  @NonNull
  public final LinearLayout listFilterMenu;

  @NonNull
  public final Button listFilterMenuAllButton;

  @NonNull
  public final Button listFilterMenuNewsButton;

  @NonNull
  public final Button listFilterMenuPresentButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerList;

  private long mDirtyFlags = -1L;

  public ActivityAppNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root plus the six ids in sViewsWithIds. The size must be larger than the
    // highest slot number, 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityAppNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.listFilterMenu = (LinearLayout) bindings[1];
    this.listFilterMenuAllButton = (Button) bindings[2];
    this.listFilterMenuNewsButton = (Button) bindings[3];
    this.listFilterMenuPresentButton = (Button) bindings[4];
    this.refreshLayout = (SwipeRefreshLayout) bindings[5];
    this.recyclerList = (RecyclerView) bindings[6];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Reads the flag under the same lock that invalidateAll and executeBindings take, so a
      // concurrent reset is seen whole.
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @NonNull
  public static ActivityAppNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component set on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal hands the layout id to DataBindingUtil, which inflates the layout, attaches
    // it only when attachToRoot is true, and builds this binding from the root.
    return ViewDataBinding.<ActivityAppNotificationBinding>inflateInternal(inflater,
        com.telnelor.fr.R.layout.activity_app_notification, root, attachToRoot, component);
  }
}
