/*
 * Concrete data binding for a LinearLayout-rooted layout with three text views, which it hands to
 * TripleTextBinding. Its setVariable and onFieldChange ignore their arguments, so the dirty flag
 * only records pending rebinds: invalidateAll sets 1 and requests a rebind, and executeBindings
 * resets it to 0 without changing any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class TitleFormBinding extends TripleTextBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public TitleFormBinding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the three registered text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TitleFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order: slot 1 comes first, then slot 3, then slot
        // 2, which are resourceIdLowerZ5, resourceIdLowerP6 and resourceIdUpperC7.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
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
        sViewsWithIds.put(ResourceIds.resourceIdUpperC7, 2);
        sViewsWithIds.put(ResourceIds.resourceIdLowerP6, 3);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each
        // invalidateAll.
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
