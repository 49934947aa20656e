/*
 * Concrete data binding for a ConstraintLayout-rooted layout with one image and two text views,
 * which it hands to the IconTextBinding constructor. Its setVariable and onFieldChange ignore
 * their arguments, so the dirty flag only records whether a rebind was requested: invalidateAll
 * sets it to 1 and schedules a rebind, and executeBindings clears it without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class HeaderCardBinding extends IconTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the array that mapBindings fills: slots 1 and 2 become the text
     * views, slot 3 the image, and slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public HeaderCardBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the size of the bindings array: the root plus the three IDs registered in the
        // static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HeaderCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag the layout gave the root view; setRootTag on the next line then stores
        // this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    static {
        sViewsWithIds.put(ResourceIds.resourceIdLowerZ5, 1);
        sViewsWithIds.put(ResourceIds.resourceIdLowerXa, 2);
        sViewsWithIds.put(ResourceIds.resourceIdUpperK1, 3);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
