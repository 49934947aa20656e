/*
 * Concrete binding for a layout that includes two child layouts and has four tagged views.
 * Construction calls mapBindings with a seven-slot array and passes the included bindings and
 * views to the parent. It registers both included bindings as contained, then calls invalidateAll.
 * A change reported by either included binding sets its own bit in mDirtyFlags. executeBindings
 * clears the flags and then runs pending bindings on both included layouts. hasPendingBindings
 * reports true if this binding or either included one is dirty.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import app.res.ResourceIds;

public class TalsaRiaBindingImpl extends TalsaRiaBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the root, 1 and 2 the two includes, 3 to 6 the views registered below.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Both includes sit directly under slot 0 and land in slots 1 and 2. The names must match
        // the layout's include tags, and the layout ids select each included binding's type.
        sIncludes.setIncludes(0, new String[] {"recommend_bottom_sheet_refresh_button", "recommend_bottom_sheet_network_error_view"},
            new int[] {1, 2}, new int[] {LayoutIds.recommendBottomSheetRefreshButton, LayoutIds.recommendBottomSheetNetworkErrorView});
        sViewsWithIds = new SparseIntArray();
        // Each id takes one of slots 3 to 6, which the constructor reads back by index.
        sViewsWithIds.put(ResourceIds.recommendEmptyText, 3);
        sViewsWithIds.put(ResourceIds.recommendRecyclerView, 4);
        sViewsWithIds.put(ResourceIds.recommendSubtitleText, 5);
        sViewsWithIds.put(ResourceIds.recommendTitleText, 6);
    }
    // views
    private final ConstraintLayout mboundView0;

    public TalsaRiaBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TalsaRiaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2 because both included bindings are observed, refresh button
        // as local field 0 and network error view as field 1. Slot 2 is cast to the network error
        // binding and slot 1 to the refresh button, matching the include order.
        super(bindingComponent, root, 2
            , (RecommendBottomSheetNetworkErrorViewBinding) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (RecyclerView) bindings[4]
            , (SimpleCardBinding) bindings[1]
            , (AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Marks each included binding as contained in this one, so it is rebound as part of this
        // binding rather than on its own.
        setContainedBinding(networkErrorView);
        setContainedBinding(refreshButton);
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
        // localFieldId follows the count of 2 given to the parent: 0 is the refresh button and 1
        // the network error view, and any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeRefreshButton((SimpleCardBinding) object, fieldId);
            case 1 :
                return onChangeNetworkErrorView((RecommendBottomSheetNetworkErrorViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRefreshButton(SimpleCardBinding RefreshButton, int fieldId) {
        // Only fieldId 0 is treated as a change: it sets bit 0x1 and returns true so a rebind is
        // scheduled.
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNetworkErrorView(RecommendBottomSheetNetworkErrorViewBinding NetworkErrorView, int fieldId) {
        // Same handling for the second include: fieldId 0 sets 0x2, and any other fieldId leaves
        // the flags unchanged.
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                        this.mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child bindings run, so a change reported
            // during those calls sets a fresh bit rather than being wiped.
            mDirtyFlags = 0;
        }
        // This layout has no expressions of its own, so the work is only to flush both included
        // bindings.
        executeBindingsOn(refreshButton);
        executeBindingsOn(networkErrorView);
    }
    // dirty flag: 0x1 refresh button changed, 0x2 network error view changed, 0x4 invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x4 and replaces any earlier bits; both included bindings are then
                // invalidated so the whole tree rebinds together.
                mDirtyFlags = 0x4L;
        }
                refreshButton.invalidateAll();
                networkErrorView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in either included binding counts as pending here, even when this
        // binding's own flags are 0.
        if (refreshButton.hasPendingBindings()) {
            return true;
        }
        if (networkErrorView.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
