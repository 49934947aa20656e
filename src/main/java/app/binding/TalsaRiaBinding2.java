/*
 * Concrete data binding for a ConstraintLayout layout that includes two layouts, a network error
 * view and a refresh button, and manages their bindings. It observes both included bindings
 * through two slots and records which one changed in separate dirty bits, and every rebind runs
 * the pending bindings of both children. invalidateAll marks the whole tree dirty by invalidating
 * each child before scheduling its own rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.IdIds;
import app.res.ResourceIds;

public class TalsaRiaBinding2 extends TalsaRiaBinding {
    /**
     * Five slots: the root, the two included bindings in slots 1 and 2, and two views in slots 3
     * and 4.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public TalsaRiaBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TalsaRiaBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindingCount 2 reserves the two observable slots that onFieldChange receives as
        // localFieldId 0 and 1.
        super(bindingComponent, root, 2, (RecommendBottomSheetNetworkErrorViewBinding) bindings[2], null, null, (RecyclerView) bindings[4], (SimpleCardBinding) bindings[1], (AppCompatTextView) bindings[3]);
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both included bindings are linked so that their rebind requests go through this binding.
        setContainedBinding(this.refreshButton);
        setContainedBinding(this.networkErrorView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    static {
        // Includes on the root: the first named layout fills slot 1 from IdIds.w1, and the second
        // fills slot 2 from IdIds.v1.
        sIncludes.setIncludes(0, new String[]{"recommend_bottom_sheet_refresh_button", "recommend_bottom_sheet_network_error_view"}, new int[]{1, 2}, new int[]{IdIds.w1, IdIds.v1});
        sViewsWithIds.put(ResourceIds.resourceIdLowerNa, 3);
        sViewsWithIds.put(ResourceIds.resourceIdLowerU8, 4);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the error view and slot 1 the refresh button; any other slot number returns
        // false.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onChangeRefreshButton((SimpleCardBinding) object, fieldId);
        }
        return onChangeErrorView((RecommendBottomSheetNetworkErrorViewBinding) object, fieldId);
    }

    private boolean onChangeErrorView(RecommendBottomSheetNetworkErrorViewBinding errorView, int fieldId) {
        // Bit values are 1 for the error view, 2 for the refresh button and 4 for a full
        // invalidation, so they combine; for example, both children changing gives 3.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRefreshButton(SimpleCardBinding refreshButton, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // Flags are cleared but not read: both children are rebound whichever bit was set.
        ViewDataBinding.executeBindingsOn(this.networkErrorView);
        ViewDataBinding.executeBindingsOn(this.refreshButton);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.networkErrorView.hasPendingBindings()) {
            return true;
        }
        if (this.refreshButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        this.networkErrorView.invalidateAll();
        this.refreshButton.invalidateAll();
        requestRebind();
    }
}
