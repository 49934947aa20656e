/*
 * Concrete data binding for a ConstraintLayout form that includes a step layout, whose binding it
 * owns, observes and rebinds. The constructor maps ten slots, passes them to ButtonFormBinding,
 * links the included binding and forces a first rebind. Changes reported by the included binding
 * mark this binding dirty; executeBindings then sets the step's index on full invalidation and
 * always runs the step's pending bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;
import app.res.ResourceIds;

public class RegisterFormBinding extends ButtonFormBinding {
    /**
     * Sized for the ten binding slots; only slot 0, the root, carries an include.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public RegisterFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private RegisterFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the included step binding, and slots 2 to 9 are the views registered in the
        // static block. bindingCount 1 reserves one observable slot, numbered 0 in onFieldChange.
        super(bindingComponent, root, 1, (Button) bindings[9], (Guideline) bindings[3], (PagerItemBinding) bindings[1], (AppCompatTextView) bindings[4], (Guideline) bindings[2], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[8]);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the included step binding to this one, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.contentLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    static {
        // Declares that the root, slot 0, includes the layout named component_register_step into
        // slot 1, inflated from IdIds.O.
        sIncludes.setIncludes(0, new String[]{"component_register_step"}, new int[]{1}, new int[]{IdIds.O});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.resourceIdUpperS9, 2);
        sViewsWithIds.put(ResourceIds.resourceIdUpperQ2, 3);
        sViewsWithIds.put(ResourceIds.resourceIdUpperP8, 4);
        sViewsWithIds.put(ResourceIds.resourceIdLowerBb, 5);
        sViewsWithIds.put(ResourceIds.resourceIdLowerAb, 6);
        sViewsWithIds.put(ResourceIds.resourceIdUpperZa, 7);
        sViewsWithIds.put(ResourceIds.resourceIdLowerKb, 8);
        sViewsWithIds.put(ResourceIds.resourceIdUpperN0, 9);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeStep((PagerItemBinding) object, fieldId);
    }

    private boolean onChangeStep(PagerItemBinding step, int fieldId) {
        // Only fieldId 0 sets bit 1L; other field changes are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // bit 2 is set by a full invalidation
        if ((2L & dirtyFlags) != 0) {
            // For example, right after invalidateAll the snapshot is 2, so the step's index
            // becomes 2; a change reported by the step alone leaves 1, which skips this line and
            // only rebinds the step.
            this.contentLayout.setIndex(2);
        }
        ViewDataBinding.executeBindingsOn(this.contentLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.contentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending step-change bit is dropped; executeBindings
            // rebinds the step either way.
            this.dirtyFlags = 2L;
        }
        this.contentLayout.invalidateAll();
        requestRebind();
    }
}
