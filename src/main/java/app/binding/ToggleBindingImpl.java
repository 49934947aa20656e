/*
 * Concrete binding for pack_info_error_view that turns two boolean variables into view visibility.
 * setVisible and setRetryVisible store the value, OR a dirty bit into dirtyFlags under the lock,
 * and request a rebind. executeBindings then takes and clears the flags atomically and applies
 * only the visibilities whose bits are set. invalidateAll sets the full-rebind bit, which both
 * checks include.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.R;

/**
 * Binding of R.layout.pack_info_error_view (the DataBinderMapperImpl builds it from a View array).
 * Dirty bits: 1 visible, 2 retryVisible, 4 full rebind.
 */
public class ToggleBindingImpl extends ToggleBaseBinding {
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        // Slots 1 and 2 of the mapped array receive the message and retry views; slot 0 is the
        // root.
        VIEW_IDS.put(R.id.pack_info_error_message, 1);
        VIEW_IDS.put(R.id.pack_info_error_retry, 2);
    }

    private long dirtyFlags = -1L;

    public ToggleBindingImpl(@Nullable DataBindingComponent bindingComponent, View[] root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, VIEW_IDS));
    }

    private ToggleBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0, (TextView) bindings[1], (View) bindings[2]);
        root[0].setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
    public void setVisible(boolean visible) {
        mVisible = visible;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setRetryVisible(boolean retryVisible) {
        mRetryVisible = retryVisible;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // Mask 0x5 covers the visible bit and the full-rebind bit. For example, after only
        // setVisible the flags are 0x1, so the root is shown or hidden while the 0x6 check below
        // skips the retry button.
        if ((flags & 0x5L) != 0) {
            getRoot().setVisibility(mVisible ? View.VISIBLE : View.GONE);
        }
        if ((flags & 0x6L) != 0) {
            // GONE rather than INVISIBLE, so a hidden retry button takes up no space.
            retryButton.setVisibility(mRetryVisible ? View.VISIBLE : View.GONE);
        }
    }
}
