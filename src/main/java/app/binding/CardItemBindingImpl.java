/*
 * Concrete binding for a card layout that has no bound variables: it resolves four child views by
 * id plus the root ConstraintLayout, and otherwise keeps only a dirty-flag word. The public
 * constructor calls mapBindings to fill a five-slot array and hands slots 1 to 4 to the parent
 * constructor. It finishes with invalidateAll, which marks the binding dirty and requests a
 * rebind. executeBindings then only clears the flags, because there are no expressions to
 * evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class CardItemBindingImpl extends CardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is the root, so the four
     * ids take slots 1 to 4, and that is why mapBindings is given a size of 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.cardTitleText, 1);
        sViewsWithIds.put(ResourceIds.cardContentLayout, 2);
        sViewsWithIds.put(ResourceIds.cardLabelText, 3);
        sViewsWithIds.put(ResourceIds.cardImageView, 4);
    }
    // views
    private final ConstraintLayout mboundView0;

    public CardItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observables are tracked. Slot 2 goes to the
        // content layout, 4 to the image, 1 to the title and 3 to the label, matching the ids
        // registered above.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (AppCompatImageView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here can mark the binding dirty.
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
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding sets; while it is non-zero, hasPendingBindings
                // returns true until executeBindings resets the word to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
