/*
 * Binds a tabbed product-list page to a BmProductListViewModel, keeping two text views in step
 * with the ui-state StateFlow that the view model exposes. setItem stores the view model, sets bit
 * 0x2 and requests a rebind. executeBindings then registers the StateFlow as observed field 0, so
 * later emissions reach onFieldChange, set bit 0x1 and trigger another pass. Each pass reads the
 * current state value, derives a footer string from a resource id, and derives two booleans from
 * the BmType that style the subtitle and footer.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import app.product.episode.ProductInfo.BmType;
import com.telnelor.fr.view.ResizableCustomImageView;
import databinding.LayoutSearchToolbarBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.bmlist.BmProductListUiState;
import app.bmlist.BmProductListViewModel;
import app.common.utils.BindingAdaptersKt;
import app.res.AppResourceIds.ResourceIds;
import kotlinx.coroutines.flow.StateFlow;

public class TabbedPageBinding extends TabPageBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 4 to 13 are found by id; slots 0 to 3 hold the root FrameLayout, a LinearLayout and the
   * two TextViews whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.includedLayout, 4);
    sViewsWithIds.put(ResourceIds.coordinatorLayout, 5);
    sViewsWithIds.put(ResourceIds.appBarLayout, 6);
    sViewsWithIds.put(ResourceIds.headerLayout, 7);
    sViewsWithIds.put(ResourceIds.headerImage, 8);
    sViewsWithIds.put(ResourceIds.tabLayout, 9);
    sViewsWithIds.put(ResourceIds.viewPager, 10);
    sViewsWithIds.put(ResourceIds.separatorView, 11);
    sViewsWithIds.put(ResourceIds.extraLayout, 12);
    sViewsWithIds.put(ResourceIds.extraText, 13);
  }
  @NonNull
  private final FrameLayout frameContainer;
  @NonNull
  private final LinearLayout linearContainer;

  // 0x1: ui state changed, 0x2: view model set, 0x4: full rebind
  private long mDirtyFlags = -1L;

  public TabbedPageBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private TabbedPageBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // The 1 passed as local field count reserves one observable slot, used for the ui-state
    // StateFlow with local field id 0.
    super(bindingComponent, root, 1
        , (AppBarLayout) bindings[6]
        , (ResizableCustomImageView) bindings[8]
        , (LinearLayout) bindings[7]
        , (View) bindings[11]
        , (TextView) bindings[13]
        , (LinearLayout) bindings[12]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (CoordinatorLayout) bindings[5]
        , bindings[4] != null ? LayoutSearchToolbarBinding.bind(
                        (View) bindings[4]) : null
        , (TabLayout) bindings[9]
        , (ViewPager) bindings[10]
        );
    this.subtitleText.setTag(null);
    this.footerText.setTag(null);
    this.frameContainer = (FrameLayout) bindings[0];
    this.frameContainer.setTag(null);
    this.linearContainer = (LinearLayout) bindings[1];
    this.linearContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4 is the full-rebind bit; each of 0x1, 0x2 and 0x4 falls within the 0x7 mask checked in
        // executeBindings.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 14 is the view model's variable id; other ids return false and leave state untouched.
    if (14 == variableId) {
      setItem((BmProductListViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setItem(@Nullable BmProductListViewModel Item) {
    this.item = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  private boolean onViewModelChange(StateFlow<BmProductListUiState> viewModelUiState, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 counts as a change here; returning true tells the runtime a rebind is
      // needed.
      case 0 : {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the StateFlow registered in executeBindings, which is why this cast
        // holds.
        return onViewModelChange((StateFlow<BmProductListUiState>) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Snapshot and clear under the lock, so flags raised by a StateFlow emission during this
      // pass schedule the next one.
      mDirtyFlags = 0;
    }
    BmProductListViewModel viewModel = item;
    String subtitleLabel = null;
    boolean isVolume = false;
    boolean isWaitFree;

    if ((dirtyFlags & 0x7L) != 0) {
        StateFlow<BmProductListUiState> viewModelUiState = null;
        if (viewModel != null) {
            viewModelUiState = viewModel.getUiState();
        }
        // Registering on every pass follows a swapped view model, so the StateFlow now observed
        // always belongs to the current item; a null view model passes null.
        androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelUiState);

        BmProductListUiState viewModelUiStateValue = null;
        if (viewModelUiState != null) {
            viewModelUiStateValue = viewModelUiState.getValue();
        }

        // 0 stands for no resource, so a missing state or a zero resource id leaves subtitleLabel
        // null, and the footer text is then set to null.
        int bmMenuTitleRes = 0;
        BmType bmType = null;
        if (viewModelUiStateValue != null) {
            bmMenuTitleRes = viewModelUiStateValue.getBmMenuTitleRes();
            bmType = viewModelUiStateValue.getBmType();
        }

        if (bmMenuTitleRes != 0) {
            subtitleLabel = getRoot().getContext().getString(bmMenuTitleRes);
        }
        // Example: BmType.WAIT_FREE gives isWaitFree true and isVolume false, BmType.VOLUME gives
        // the reverse, and any other type or a null state gives both false.
        isWaitFree = bmType == BmType.WAIT_FREE;
        if (bmType == BmType.VOLUME) {
            isVolume = true;
        }
    } else {
        // Must be assigned on this branch because isWaitFree has no initializer; with no dirty
        // bits nothing is applied anyway.
        isWaitFree = false;
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // The subtitle style follows isVolume, while the footer's text and style both follow the
        // ui state, its style through isWaitFree.
        BindingAdaptersKt.applyTextStyle(this.subtitleText, isVolume);
        TextViewBindingAdapter.setText(this.footerText, subtitleLabel);
        BindingAdaptersKt.applyTextStyle(this.footerText, isWaitFree);
    }
  }
}
