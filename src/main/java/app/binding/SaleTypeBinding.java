/*
 * Concrete DetailBinding for a detail layout that includes the sale-type tab layout twice. The
 * constructor maps the view tree into 25 slots, hands the views and the two included bindings to
 * DetailBinding, registers the included bindings as contained bindings and marks everything dirty.
 * The two includes report changes through onFieldChange, which sets one dirty bit for each.
 * hasPendingBindings and invalidateAll also cover the included bindings, and executeBindings
 * clears the flags and runs both includes' bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

import com.telnelor.fr.view.ResizableCustomImageView;

public class SaleTypeBinding extends DetailBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    // Bits 0 and 1: an included tab binding changed; bit 2: full rebind.
    private long dirtyFlags = -1L;

    static {
        // 25 is the slot count, matching the array size given to mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(25);
        // The view in slot 1 contains two includes of IdIds.layoutSaleTypeTab; their bindings go
        // into slots 2 and 3 and reach the superclass as ImageTextItemBinding.
        INCLUDES.setIncludes(1, new String[] { "component_sale_type_tab", "component_sale_type_tab" }, new int[] { 2, 3 }, new int[] { IdIds.layoutSaleTypeTab, IdIds.layoutSaleTypeTab });
        VIEW_IDS = new SparseIntArray();
        // Slots 4 to 24 are views found by id; the constructor passes them to DetailBinding in its
        // parameter order, not in slot order.
        VIEW_IDS.put(ResourceIds.detailHeaderImage, 4);
        VIEW_IDS.put(ResourceIds.detailThumbnail, 5);
        VIEW_IDS.put(ResourceIds.detailCoverImage, 6);
        VIEW_IDS.put(ResourceIds.detailTitleText, 7);
        VIEW_IDS.put(ResourceIds.subtitleText, 8);
        VIEW_IDS.put(ResourceIds.detailInfoText, 9);
        VIEW_IDS.put(ResourceIds.detailLabelText, 10);
        VIEW_IDS.put(ResourceIds.detailDescriptionText, 11);
        VIEW_IDS.put(ResourceIds.detailCaptionText, 12);
        VIEW_IDS.put(ResourceIds.detailStatusText, 13);
        VIEW_IDS.put(ResourceIds.detailNoteText, 14);
        VIEW_IDS.put(ResourceIds.detailInfoLayout, 15);
        VIEW_IDS.put(ResourceIds.detailInfoValueText, 16);
        VIEW_IDS.put(ResourceIds.detailBannerImage, 17);
        VIEW_IDS.put(ResourceIds.detailTagLayout, 18);
        VIEW_IDS.put(ResourceIds.detailTagText, 19);
        VIEW_IDS.put(ResourceIds.detailSecondTagText, 20);
        VIEW_IDS.put(ResourceIds.detailThirdTagText, 21);
        VIEW_IDS.put(ResourceIds.detailTagIcon, 22);
        VIEW_IDS.put(ResourceIds.detailTagDivider, 23);
        VIEW_IDS.put(ResourceIds.detailFooterLayout, 24);
    }


    public SaleTypeBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, INCLUDES, VIEW_IDS));
    }
    private SaleTypeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of local fields, one for each included tab binding, matching the
        // onFieldChange cases 0 and 1 and dirty bits 0x1 and 0x2.
        super(bindingComponent, root, 2
                , (ImageView) bindings[6]
                , (TextView) bindings[12]
                , (LinearLayout) bindings[15]
                , (TextView) bindings[16]
                , (View) bindings[23]
                , (AppCompatTextView) bindings[19]
                , (AppCompatTextView) bindings[20]
                , (AppCompatTextView) bindings[21]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[14]
                , (ResizableCustomImageView) bindings[5]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[13]
                , (ImageView) bindings[22]
                , (LinearLayout) bindings[18]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (ImageTextItemBinding) bindings[2]
                , (LinearLayout) bindings[1]
                , (ImageTextItemBinding) bindings[3]
                , (LinearLayout) bindings[24]
                , (ResizableCustomImageView) bindings[17]
                );
        this.actionLayout.setTag(null);
        // Makes this binding the container of the included tab binding, so its rebind requests are
        // routed through this one.
        setContainedBinding(this.saleTypeTabForEpisode);
        this.firstItemLayout.setTag(null);
        setContainedBinding(this.saleTypeTabForVolume);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The included bindings are checked only when this binding's own flags are clear; either
        // one pending makes the whole tree pending.
        if (saleTypeTabForEpisode.hasPendingBindings()) {
            return true;
        }
        if (saleTypeTabForVolume.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        // Children are invalidated before requestRebind so the single scheduled pass finds them
        // dirty as well.
        saleTypeTabForEpisode.invalidateAll();
        saleTypeTabForVolume.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Example: local field 0 with field id 0 sets bit 0x1 and returns true; any other local
        // field id, or a non-zero field id, returns false and leaves the flags as they are.
        switch (localFieldId) {
            case 0 :
                return onSaleTabOneChanged((ImageTextItemBinding) object, fieldId);
            case 1 :
                return onSaleTabTwoChanged((ImageTextItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSaleTabOneChanged(ImageTextItemBinding SaleTabOne, int fieldId) {
        // Field id 0 stands for "all properties".
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSaleTabTwoChanged(ImageTextItemBinding SaleTabTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are only cleared here; what is drawn is decided by the included bindings,
            // which executeBindingsOn runs for their own pending work, the episode tab first.
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(saleTypeTabForEpisode);
        ViewDataBinding.executeBindingsOn(saleTypeTabForVolume);
    }
}
