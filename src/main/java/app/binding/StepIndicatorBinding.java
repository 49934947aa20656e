/*
 * Concrete data binding for a ConstraintLayout-rooted layout with an image and a text view, which
 * it hands to ImageTextBinding2. Its setVariable and onFieldChange ignore their arguments, so the
 * single dirty flag only tracks whether a rebind was requested: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it without updating any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class StepIndicatorBinding extends ImageTextBinding2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * resourceIdLowerG4 maps to slot 1, cast to ImageView, and resourceIdLowerLa maps to slot 2,
     * cast to AppCompatTextView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public StepIndicatorBinding(DataBindingComponent bindingComponent, View root) {
        // 3 covers the root in slot 0 plus the two registered views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StepIndicatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (AppCompatTextView) bindings[2]);
        // -1 marks everything dirty until invalidateAll, a few lines below, replaces it with 1.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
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
        sViewsWithIds.put(ResourceIds.resourceIdLowerG4, 1);
        sViewsWithIds.put(ResourceIds.resourceIdLowerLa, 2);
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
