/*
 * Binds a PackProduct to a pack detail layout. On each binding pass it writes the pack's title,
 * coin counts, charge, benefit rate and deadline into the views, and styles backgrounds and text
 * colors by the pack's purchase status. setItem stores the product, sets dirty bit 0x1 and
 * requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes and clears the bits and
 * rebinds every view when either was set. The setters and the pass change the flags only inside
 * blocks synchronized on the instance.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.R;
import app.gift.popup.PackStatusStylerKt;
import app.common.utils.BindingAdaptersKt;
import app.welcome.PackItemUi;
import app.welcome.PackProduct;
import com.telnelor.fr.pack.domain.PackItem;
import pack.usecase.PurchaseStatus;

import java.util.Date;

public class PackDetailBinding extends ProductDetailBinding {

    /**
     * There are no included layouts with their own bindings, so mapBindings receives null here.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Views that carry an id but no binding expression are mapped to array slots 11 to 17.
        // Slots 1 to 10 are filled from the layout's binding tags, and slot 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.close_gift_layout, 11);
        viewsWithIds.put(R.id.glb_left, 12);
        viewsWithIds.put(R.id.gift_layout, 13);
        viewsWithIds.put(R.id.glb_top, 14);
        viewsWithIds.put(R.id.item_layout, 15);
        viewsWithIds.put(R.id.item_toolbar, 16);
        viewsWithIds.put(R.id.title_layout, 17);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1L;

    public PackDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the number of slots: the root, ten bound views and seven id-only views, matching
        // the indices read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }

    private PackDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not index order, and each
        // slot is cast to that parameter's type. A changed layout must keep slot numbers and casts
        // in step. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (ImageView) bindings[10]
            , (ConstraintLayout) bindings[16]
            , (AppCompatTextView) bindings[9]
            , (ImageView) bindings[17]
            , (ImageView) bindings[8]
            , (AppCompatTextView) bindings[3]
            , (ImageView) bindings[12]
            , (Guideline) bindings[14]
            , (AppCompatTextView) bindings[6]
            , (ConstraintLayout) bindings[5]
            , (Guideline) bindings[15]
            , (ConstraintLayout) bindings[11]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[4]
            );
        // Clearing the binding tags once the views are mapped frees those tags. setRootTag then
        // tags the root, so the binding can be found from it.
        this.backgroundImage.setTag(null);
        this.benefitRateText.setTag(null);
        this.secondBackgroundImage.setTag(null);
        this.eventCoinText.setTag(null);
        this.deadlineText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.groupLayout.setTag(null);
        this.titleText.setTag(null);
        this.chargeText.setTag(null);
        this.realCoinText.setTag(null);
        this.dalriVanText.setTag(null);
        setRootTag(root);
        // Starts with bit 0x2 set, so the first pass binds everything even before an item is
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing is enough, because 0x2 alone already makes the pass
            // rebind every view.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either bit is set, that is, between a setter or invalidateAll and the
            // next binding pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the binding id of the item variable
        if (5 == variableId) {
            setItem((PackProduct) variable);
        }
        else {
            // Any other id stores nothing and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable PackProduct Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed, and OR keeps any 0x2 already pending. For
            // example, with flags at 0 after a pass this gives 0x1, and 0x1 & 0x3 is nonzero, so
            // the next pass rebinds.
            dirtyFlags |= 0x1L;
        }
        // Listeners on property id 5 hear of the change before the rebind is scheduled.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes 0, so no field change
        // ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step. A setter that runs during this pass
        // therefore sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Every value starts at a default so that a null item still binds. With no item, the coin
        // and rate texts become "0", the title and status stay null, and the charge is formatted
        // from 0.0.
        PackItem itemPackItem = null;
        PackItemUi itemPackUiPreset = null;
        java.lang.String itemPackItemGetRealCoinAmountJavaLangString = null;
        java.lang.String itemPackItemGetEventCoinAmountJavaLangString = null;
        PurchaseStatus itemPackItemStatus = null;
        java.lang.String itemPackItemGetChargeText = null;
        java.lang.String itemPackItemGetBenefitRateJavaLangString = null;
        boolean itemShowDeadline = false;
        PackProduct item = this.item;
        int itemPackItemGetRealCoinAmount = 0;
        java.lang.String itemPackItemGetDalriVanAmountText = null;
        java.lang.String itemPackItemGetTitle = null;
        Date itemPackItemGetSaleEndAt = null;
        int itemPackItemGetEventCoinAmount = 0;
        int itemPackItemGetDalriVanAmount = 0;
        int itemPackItemGetBenefitRate = 0;
        double itemPackItemGetCharge = 0.0;
        int itemPackUiPresetTextColorInactive = 0;
        int itemPackUiPresetBackgroundInactive = 0;
        int itemPackUiPresetSecondBackgroundInactive = 0;
        int itemPackUiPresetBackgroundActive = 0;
        int itemPackUiPresetSecondBackgroundActive = 0;
        int itemPackUiPresetTextColorActive = 0;
        int itemPackUiPresetGroupBackgroundInactive = 0;
        int itemPackUiPresetCountColorActive = 0;
        int itemPackUiPresetGroupBackgroundActive = 0;

        // Both bits lead here, so an item change and a full invalidation take the same path and
        // read every value.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.showDeadline
                    itemShowDeadline = item.getShowDeadline();
                    // read item.packItem
                    itemPackItem = item.getPackItem();
                    // read item.packUiPreset
                    itemPackUiPreset = item.getPackUiPreset();
                }


                // A missing pack item leaves its counts at 0 and its title, status and end date
                // null, while the preset values can still be read.
                if (itemPackItem != null) {
                    // read itemPackItem.eventCoinAmount
                    itemPackItemGetEventCoinAmount = itemPackItem.getEventCoinAmount();
                    // read itemPackItem.charge
                    itemPackItemGetCharge = itemPackItem.getCharge();
                    // read itemPackItem.saleEndAt
                    itemPackItemGetSaleEndAt = itemPackItem.getSaleEndAt();
                    // read itemPackItem.realCoinAmount
                    itemPackItemGetRealCoinAmount = itemPackItem.getRealCoinAmount();
                    // read itemPackItem.title
                    itemPackItemGetTitle = itemPackItem.getTitle();
                    // read itemPackItem.dalriVanAmount
                    itemPackItemGetDalriVanAmount = itemPackItem.getDalriVanAmount();
                    // read itemPackItem.status
                    itemPackItemStatus = itemPackItem.getStatus();
                    // read itemPackItem.benefitRate
                    itemPackItemGetBenefitRate = itemPackItem.getBenefitRate();
                }
                // A null preset leaves every color and drawable id at 0, and the styler calls
                // below receive those zeros.
                if (itemPackUiPreset != null) {
                    // read itemPackUiPreset.textColorInactive
                    itemPackUiPresetTextColorInactive = itemPackUiPreset.getDimmedTextColor();
                    // read itemPackUiPreset.backgroundInactive
                    itemPackUiPresetBackgroundInactive = itemPackUiPreset.getDimmedBadgeTopDrawable();
                    // read itemPackUiPreset.secondBackgroundInactive
                    itemPackUiPresetSecondBackgroundInactive = itemPackUiPreset.getDimmedBadgeBottomDrawable();
                    // read itemPackUiPreset.backgroundActive
                    itemPackUiPresetBackgroundActive = itemPackUiPreset.getBadgeTopDrawable();
                    // read itemPackUiPreset.secondBackgroundActive
                    itemPackUiPresetSecondBackgroundActive = itemPackUiPreset.getBadgeBottomDrawable();
                    // read itemPackUiPreset.textColorActive
                    itemPackUiPresetTextColorActive = itemPackUiPreset.getTitleColor();
                    // read itemPackUiPreset.groupBackgroundInactive
                    itemPackUiPresetGroupBackgroundInactive = itemPackUiPreset.getDimmedBottomBackgroundDrawable();
                    // read itemPackUiPreset.countColorActive
                    itemPackUiPresetCountColorActive = itemPackUiPreset.getBottomTextColor();
                    // read itemPackUiPreset.groupBackgroundActive
                    itemPackUiPresetGroupBackgroundActive = itemPackUiPreset.getBottomBackgroundDrawable();
                }


                // read String.valueOf(itemPackItem.eventCoinAmount)
                itemPackItemGetEventCoinAmountJavaLangString = java.lang.String.valueOf(itemPackItemGetEventCoinAmount);
                // read @string/pack_charge_format
                itemPackItemGetChargeText = chargeText.getResources().getString(R.string.pack_charge_format, itemPackItemGetCharge);
                // read String.valueOf(itemPackItem.realCoinAmount)
                itemPackItemGetRealCoinAmountJavaLangString = java.lang.String.valueOf(itemPackItemGetRealCoinAmount);
                // read @string/pack_time_saving_format
                itemPackItemGetDalriVanAmountText = dalriVanText.getResources().getString(R.string.pack_time_saving_format, itemPackItemGetDalriVanAmount);
                // read String.valueOf(itemPackItem.benefitRate)
                itemPackItemGetBenefitRateJavaLangString = java.lang.String.valueOf(itemPackItemGetBenefitRate);
        }
        // All values are gathered before any view is touched. Each styler call receives both the
        // active and the dimmed resource together with the purchase status.
        if ((dirtyFlags & 0x3L) != 0) {

            PackStatusStylerKt.setImageBackground(this.backgroundImage, itemPackUiPresetBackgroundActive, itemPackUiPresetBackgroundInactive, itemPackItemStatus);
            TextViewBindingAdapter.setText(this.benefitRateText, itemPackItemGetBenefitRateJavaLangString);
            PackStatusStylerKt.setImageViewBackground(this.secondBackgroundImage, itemPackUiPresetSecondBackgroundActive, itemPackUiPresetSecondBackgroundInactive, itemPackItemStatus);
            TextViewBindingAdapter.setText(this.eventCoinText, itemPackItemGetEventCoinAmountJavaLangString);
            // The deadline text's visibility follows item.showDeadline. The next call sets its
            // text and color from the sale end date and the status.
            BindingAdaptersKt.setVisible(this.deadlineText, itemShowDeadline);
            PackStatusStylerKt.setDeadlineText(this.deadlineText, itemPackItemGetSaleEndAt, itemPackUiPresetTextColorActive, itemPackUiPresetTextColorInactive, itemPackItemStatus);
            PackStatusStylerKt.setGroupBackground(this.groupLayout, itemPackUiPresetGroupBackgroundActive, itemPackUiPresetGroupBackgroundInactive, itemPackItemStatus);
            TextViewBindingAdapter.setText(this.titleText, itemPackItemGetTitle);
            PackStatusStylerKt.setTextColorByStatus(this.titleText, itemPackUiPresetCountColorActive, itemPackUiPresetTextColorInactive, itemPackItemStatus);
            TextViewBindingAdapter.setText(this.chargeText, itemPackItemGetChargeText);
            PackStatusStylerKt.setTextColorForStatus(this.chargeText, itemPackUiPresetTextColorActive, itemPackUiPresetTextColorInactive, itemPackItemStatus);
            // Counts reach the views through String.valueOf, so a count of 5 shows as "5". The
            // charge and dalriVanText strings instead come from format resources filled with the
            // raw numbers.
            TextViewBindingAdapter.setText(this.realCoinText, itemPackItemGetRealCoinAmountJavaLangString);
            TextViewBindingAdapter.setText(this.dalriVanText, itemPackItemGetDalriVanAmountText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
