/*
 * Data binding for a pack product card: seventeen views are mapped by id into slots 1 to 17 and
 * passed to the parent's fields, and only three of them are written. setItem stores a PackProduct,
 * sets the dirty flag and requests a rebind; executeBindings clears the flag and, when an item is
 * set, copies the pack item's title and its real and event coin amounts into their text views.
 * Nothing is observed, so a change inside an item that is already set appears only after another
 * setItem or invalidateAll.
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
import androidx.databinding.ViewDataBinding;

import app.welcome.PackProduct;
import com.telnelor.fr.pack.domain.PackItem;

/**
 * Binds the pack item's title and the coins it gives.
 */
public class ProductDetailBindingImpl extends ProductDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root,
     * which has no entry here, so the array has 18 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_background_image, 1);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_info_layout, 2);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_benefit_rate, 3);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_icon_first, 4);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_second_background_image, 5);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_event_coin, 6);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_badge, 7);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_guideline_start, 8);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_deadline, 9);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_group_layout, 10);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_guideline_end, 11);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_action_layout, 12);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_title, 13);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_rating, 14);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_charge, 15);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_real_coin, 16);
        sViewsWithIds.put(com.telnelor.fr.R.id.pack_product_time_saving, 17);
    }

    /**
     * Only bit 0x1 is used; the starting value -1 keeps the binding pending until invalidateAll in
     * the constructor sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ProductDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ProductDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so no observable is tracked; each cast follows the slot number in
        // the table above, so the table and this argument list have to change together.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (AppCompatTextView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (ImageView) bindings[7]
            , (Guideline) bindings[8]
            , (AppCompatTextView) bindings[9]
            , (ConstraintLayout) bindings[10]
            , (Guideline) bindings[11]
            , (ConstraintLayout) bindings[12]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[16]
            , (AppCompatTextView) bindings[17]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(@Nullable PackProduct item) {
        // The field is stored before the flag is set, so the pass that requestRebind schedules
        // reads the new item.
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the views are written, so a setItem that arrives during this
        // pass sets the flag again instead of being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // A null item leaves the three texts as they were; nothing is cleared.
        if (item != null) {
            PackItem packItem = item.getPackItem();
            titleText.setText(packItem.getTitle());
            // The amounts go through String.valueOf, so an amount of 1500 shows as 1500, with no
            // grouping and no unit.
            realCoinText.setText(String.valueOf(packItem.getRealCoinAmount()));
            eventCoinText.setText(String.valueOf(packItem.getEventCoinAmount()));
        }
    }
}
