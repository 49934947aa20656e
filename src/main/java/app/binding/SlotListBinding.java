/*
 * Fills seven views of a theme slot list row into the fields of SlotItemBinding, all found by id.
 * setVariable and setSlotInfo store a ThemeSlotData, but setSlotInfo sets no dirty bit and
 * requests no rebind. executeBindings only clears the flags, so storing data changes no view here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class SlotListBinding extends SlotItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Every child view is mapped by id to slots 1 to 7. Slot 0 is the root, so the array size
        // passed to mapBindings is 8.
        sViewsWithIds.put(R.id.slot_list_cover_image, 1);
        sViewsWithIds.put(R.id.slot_list_overlay_view, 2);
        sViewsWithIds.put(R.id.slot_list_primary_image, 3);
        sViewsWithIds.put(R.id.slot_list_secondary_image, 4);
        sViewsWithIds.put(R.id.slot_list_label_text, 5);
        sViewsWithIds.put(R.id.slot_list_primary_text, 6);
        sViewsWithIds.put(R.id.slot_list_secondary_text, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SlotListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SlotListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order is primary image (3), secondary image (4), primary text (6), secondary
        // text (7), cover (1), overlay (2) and label (5); the casts must follow that order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared here, because the children are found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 keeps hasPendingBindings true until the first executeBindings clears
                // it.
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
        // Id 5 accepts a ThemeSlotData; a value of another type throws ClassCastException on this
        // cast.
        if (5 == variableId) {
            setSlotInfo((com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSlotData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSlotInfo(@Nullable com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSlotData SlotInfo) {
        this.slotInfo = SlotInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): slotInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
