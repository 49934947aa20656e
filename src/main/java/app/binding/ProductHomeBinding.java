/*
 * Binds two view models to a product home screen: a FrameLayout root, a content LinearLayout, a
 * list, an action button and two included layouts. A MissionStatusBarViewModel drives the header,
 * whose root is shown or hidden through animateVisibility depending on the model's uiState
 * StateFlow, and the model itself is passed into the header binding. A ProductHomeViewModel
 * supplies a LiveData of ContinueReadButtonUiState that sets the button's title, subtitle,
 * visibility and disabled state, and the same model becomes the footer binding's handler. Bits in
 * dirtyFlags record which inputs changed, and executeBindings updates only the views those bits
 * reach before running both included bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.display.MissionDisplayState;
import app.display.MissionStatusBarViewModel;
import app.display.ViewVisibilityKt;
import kotlinx.coroutines.flow.StateFlow;
import app.product.ContinueReadButtonUiState;
import app.product.RecyclerViewPaddingKt;
import app.res.IdIds;
import app.res.ResourceIds;
import app.common.utils.BindingAdaptersKt;

import com.telnelor.fr.gelatin.components.view.GelatinLargeButton;
import com.telnelor.fr.product.ProductHomeViewModel;

public class ProductHomeBinding extends SlotBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static  {
        // There are nine slots. The include inside the view at slot 0 fills slot 4 with a
        // toolbar_product_home binding, and the include inside slot 2 fills slot 5 with a
        // bottom_mission_status_bar binding. The constructor casts slot 5 to ContentBinding and
        // slot 4 to ProductToolbarBinding.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[]{"toolbar_product_home"}, new int[]{4}, new int[]{IdIds.layoutToolbarProductHome});
        includes.setIncludes(2, new String[]{"bottom_mission_status_bar"}, new int[]{5}, new int[]{IdIds.layoutBottomMissionStatusBar});
        // Slots 6 to 8 are found by view id; slots 1 and 3, the list and the action button, are
        // not in this table.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.productHomeView, 6);
        viewsWithIds.put(ResourceIds.productHomeFirstImage, 7);
        viewsWithIds.put(ResourceIds.productHomeSecondImage, 8);
    }

    private final FrameLayout rootLayout;
    private final LinearLayout contentLayout;
    /**
     * Bits: 0x1 button LiveData value, 0x2 slot uiState value, 0x4 and 0x8 changes in the two
     * included bindings, 0x10 new slotInfo, 0x20 new productInfo, 0x40 full rebind. The
     * constructor's invalidateAll replaces the starting value of -1 with 0x40.
     */
    private long dirtyFlags = -1L;

    public ProductHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private ProductHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 4 matches the four observed slots that onFieldChange dispatches: 0 the
        // LiveData, 1 the StateFlow, and 2 and 3 the included bindings.
        super(bindingComponent, root, 4
                , (ContentBinding) bindings[5]
                , (GelatinLargeButton) bindings[3]
                , (RecyclerView)bindings[1]
                , (ProductToolbarBinding) bindings[4]
                , (ImageView)bindings[7]
                , (ImageView)bindings[8]
                , (View) bindings[6]
        );
        // Both included bindings are linked to this one before invalidateAll below, which also
        // invalidates them.
        setContainedBinding(this.headerLayout);
        this.actionButton.setTag(null);
        this.itemList.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        setContainedBinding(this.footerLayout);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeToolbar(ContentBinding toolbar, int fieldId) {
        // Field id 0 means the whole observed object changed. Returning true lets the base class
        // schedule a rebind, while any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(StateFlow<MissionDisplayState> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBottomBar(ProductToolbarBinding bottomBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeData(LiveData<ContinueReadButtonUiState> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts rely on the slots chosen in executeBindings: updateLiveDataRegistration uses
        // slot 0 and updateStateFlowRegistration uses slot 1. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((LiveData<ContinueReadButtonUiState>) object, fieldId);
            case 1 :
                return onChangeState((StateFlow<MissionDisplayState>) object, fieldId);
            case 2 :
                return onChangeToolbar((ContentBinding) object, fieldId);
            case 3 :
                return onChangeBottomBar((ProductToolbarBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner, so their observation follows this screen's
        // lifecycle. The LiveData observed at slot 0 only delivers values while an owner is set.
        super.setLifecycleOwner(lifecycleOwner);
        this.footerLayout.setLifecycleOwner(lifecycleOwner);
        this.headerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 8 takes a MissionStatusBarViewModel and 12 a ProductHomeViewModel; any other
        // id returns false, and a wrong type throws ClassCastException.
        if (8 == variableId) {
            setSlotInfo((MissionStatusBarViewModel) variable);
        }
        else if (12 == variableId) {
            setProductInfo((ProductHomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSlotInfo(@Nullable MissionStatusBarViewModel slotInfo) {
        this.mSlotInfo = slotInfo;
        synchronized (this) {
            // Bit 0x10 reaches the header visibility, the header view model, the list padding and
            // the observation of the new uiState.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setProductInfo(@Nullable ProductHomeViewModel productInfo) {
        this.mProductInfo = productInfo;
        synchronized (this) {
            // Bit 0x20 reaches the button, the list padding, the footer handler and the
            // observation of the new LiveData.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MissionStatusBarViewModel slotInfo = this.mSlotInfo;
        ProductHomeViewModel productInfo = this.mProductInfo;
        // 0x73 combines every bit that touches either observed source: 0x1, 0x2, 0x10, 0x20 and
        // 0x40.
        long dirtyFlags1 = dirtyFlags & 0x73;
        boolean slotInfoUiStateValueIsDisplayed = false;
        java.lang.String buttonSubTitle = null;
        boolean buttonVisible;
        boolean disabled;
        java.lang.String buttonTitle;

        if (dirtyFlags1 != 0) {

                StateFlow<MissionDisplayState> slotInfoUiState = null;
                if (slotInfo != null) {
                    // read slotInfo.uiState
                    slotInfoUiState = slotInfo.getUiState();
                }
                // Re-registers on every pass so observation follows the current slotInfo. A null
                // slotInfoUiState drops the earlier observation.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, slotInfoUiState);

                LiveData<ContinueReadButtonUiState> productInfoTitleSubTitleLiveData = null;
                if (productInfo != null) {
                    // read productInfo.titleSubTitleLiveData
                    productInfoTitleSubTitleLiveData = productInfo.getTitleSubTitleLiveData();
                }
                // Slot 0 now observes this LiveData. A null value here removes the earlier
                // observer, so a replaced view model no longer triggers rebinds.
                updateLiveDataRegistration(0, productInfoTitleSubTitleLiveData);

                // read slotInfo.uiState.value
                MissionDisplayState slotInfoUiStateValue = slotInfoUiState != null ? slotInfoUiState.getValue() : null;

                // read productInfo.titleSubTitleLiveData.value
                ContinueReadButtonUiState buttonUiState = null;
                if (productInfoTitleSubTitleLiveData != null) {
                    buttonUiState = productInfoTitleSubTitleLiveData.getValue();
                }

                // read slotInfo.uiState.value is Displayed
                slotInfoUiStateValueIsDisplayed = slotInfoUiStateValue instanceof MissionDisplayState.Displayed;

                // read productInfo.titleSubTitleLiveData.value.visible
                buttonVisible = false;
                // A null LiveData value leaves the button hidden.
                if (buttonUiState != null) {
                    buttonVisible = buttonUiState.isVisible();
                }

                // Title, subtitle and disabled are read only when bit 0x1, 0x20 or 0x40 is set.
                // When only slot bits changed they stay at their defaults, but they are not
                // applied, because the button block below uses the same 0x61 mask.
                if ((dirtyFlags & 0x61L) != 0 && buttonUiState != null) {
                    // read productInfo.titleSubTitleLiveData.value.title
                    buttonTitle = buttonUiState.getTitle();
                    // read productInfo.titleSubTitleLiveData.value.subTitle
                    buttonSubTitle = buttonUiState.getSubTitle();
                    // read productInfo.titleSubTitleLiveData.value.disabled
                    disabled = buttonUiState.isDisabled();
                }
                else {
                    disabled = false;
                    buttonTitle = null;
                }
        }
        else {
            // Reached only when no bit in 0x73 is set. Every mask tested below lies within 0x73,
            // so none of these defaults is written to a view.
            disabled = false;
            buttonVisible = false;
            buttonTitle = null;
        }
        // Runs when slotInfo, its state or a full rebind changed. The header shows only when the state
        // value is MissionDisplayState.Displayed; a null slotInfo or value hides it.
        if ((dirtyFlags & 0x52L) != 0) {
            ViewVisibilityKt.animateVisibility(this.headerLayout.getRoot(), slotInfoUiStateValueIsDisplayed);
        }
        // Only a new slotInfo or a full rebind pushes the model into the header; a change in the
        // uiState value alone does not.
        if ((dirtyFlags & 0x50L) != 0) {
            this.headerLayout.setViewModel(slotInfo);
        }
        // Example: a value with visible true and disabled true shows the button and passes true to
        // setButtonDisabled. A null value hides the button and clears both texts.
        if ((dirtyFlags & 0x61L) != 0) {
            this.actionButton.setSubTitle(buttonSubTitle);
            this.actionButton.setTitle(buttonTitle);
            BindingAdaptersKt.setVisible(this.actionButton, buttonVisible);
            BindingAdaptersKt.setButtonDisabled(this.actionButton, disabled);
        }
        if (dirtyFlags1 != 0) {
            // The bottom padding depends on both header and button visibility, so it is recomputed
            // for any bit in 0x73.
            RecyclerViewPaddingKt.applyListBottomPadding(this.itemList, slotInfoUiStateValueIsDisplayed, buttonVisible);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.footerLayout.setHandler(productInfo);
        }
        // Runs the included bindings' pending updates in the same pass, after this binding has
        // handed them their new values.
        ViewDataBinding.executeBindingsOn(this.footerLayout);
        ViewDataBinding.executeBindingsOn(this.headerLayout);
    }


    @Override
    public boolean hasPendingBindings() {
        // Also true when only an included binding has work pending.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (footerLayout.hasPendingBindings()) {
            return true;
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x40 drops other pending bits. Every mask in executeBindings contains
                // 0x40, so all views are still refreshed, and both included bindings are
                // invalidated too.
                dirtyFlags = 0x40L;
        }
        this.footerLayout.invalidateAll();
        this.headerLayout.invalidateAll();
        requestRebind();
    }

}
