/*
 * Binds a two-image banner row. setSlotInfo or setVariable stores a slot data object that carries
 * a first and a second banner, sets a dirty bit and schedules a rebind. executeBindings later
 * reads each banner's thumbnail URL and loads it into leftImage and rightImage. mDirtyFlags is the
 * state these methods share, and every access to it is made under the binding's own lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BannerPairBinding extends DualImageItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public BannerPairBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a three-slot array. Slot 0 is the root
        // LinearLayout, and slots 1 and 2 are the two image views, which the private constructor
        // casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BannerPairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.telnelor.fr.view.ResizableCustomImageView) bindings[1]
            , (com.telnelor.fr.view.ResizableCustomImageView) bindings[2]
            );
        // Clears the tags that mapBindings read to locate these views. setRootTag then stores this
        // binding on the root so it can be found from the view.
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with the 0x2 bit, so the first executeBindings loads both images even if slotInfo
        // is never set; both URLs are then null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted. Any other id leaves the binding untouched and returns false.
        if (5 == variableId) {
            setSlotInfo((com.telnelor.fr.main.common.slot.fragment.SlotData.BannerTwoSlotData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSlotInfo(@Nullable com.telnelor.fr.main.common.slot.fragment.SlotData.BannerTwoSlotData SlotInfo) {
        this.slotInfo = SlotInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises the change for the same id 5 that setVariable accepts, then schedules the rebind;
        // the views update later in executeBindings, not here.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a setSlotInfo arriving during
        // the view work sets a fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.telnelor.fr.vogson.BaseBanner slotInfoFirstBanner = null;
        java.lang.String slotInfoFirstBannerThumbnailUrl = null;
        com.telnelor.fr.vogson.BaseBanner slotInfoSecondBanner = null;
        java.lang.String slotInfoSecondBannerThumbnailUrl = null;
        com.telnelor.fr.main.common.slot.fragment.SlotData.BannerTwoSlotData slotInfo = this.slotInfo;

        // Mask 0x3 covers both the slotInfo bit and the invalidate-all bit, so either one triggers
        // a reload. A null slotInfo or banner leaves the matching URL null, and loadImage is still
        // called with that null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (slotInfo != null) {
                    // read slotInfo.firstBanner
                    slotInfoFirstBanner = slotInfo.getFirstBanner();
                    // read slotInfo.secondBanner
                    slotInfoSecondBanner = slotInfo.getSecondBanner();
                }


                if (slotInfoFirstBanner != null) {
                    // read slotInfo.firstBanner.thumbnailUrl
                    slotInfoFirstBannerThumbnailUrl = slotInfoFirstBanner.getThumbnailUrl();
                }
                if (slotInfoSecondBanner != null) {
                    // read slotInfo.secondBanner.thumbnailUrl
                    slotInfoSecondBannerThumbnailUrl = slotInfoSecondBanner.getThumbnailUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            app.common.utils.BindingAdaptersKt.loadImage(this.leftImage, slotInfoFirstBannerThumbnailUrl, 0, true);
            app.common.utils.BindingAdaptersKt.loadImage(this.rightImage, slotInfoSecondBannerThumbnailUrl, 0, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): slotInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
