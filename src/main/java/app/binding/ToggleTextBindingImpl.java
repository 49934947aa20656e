/*
 * Binding for the comingsoon_empty_view merge layout, built from the array of top-level views that
 * inflating a merge layout yields. The constructor maps the array, takes its first view as the
 * root, tags the views through setRootTag and calls invalidateAll. Since no variable or field is
 * observed, executeBindings only clears the dirty flag.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for comingsoon_empty_view, a merge layout: its views come as an array and nothing is bound.
 */
public class ToggleTextBindingImpl extends ComingSoonEmptyBinding {

    private long dirtyFlags = -1L;

    public ToggleTextBindingImpl(@Nullable DataBindingComponent bindingComponent, View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ToggleTextBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // root[0] becomes the binding's root, so the array must hold at least one view.
        super(bindingComponent, root[0], 0);
        root[0].setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
