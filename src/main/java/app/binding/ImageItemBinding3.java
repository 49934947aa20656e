/*
 * Binds a LinearLayout root that holds one resizable image view, with no variables or expressions
 * to evaluate. The public constructor resolves the views into an array. The private one passes
 * slot 1 to the parent as the image, keeps slot 0 as the root, then marks everything dirty.
 * hasPendingBindings stays true until executeBindings clears the single flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.R;
import com.telnelor.fr.view.ResizableCustomImageView;

public class ImageItemBinding3 extends ResizableImageBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public ImageItemBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 2 sizes the array: slot 0 holds the root and slot 1 the view that VIEW_IDS
        // maps from R.id.resizable_image_view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    private ImageItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,(ResizableCustomImageView) bindings[1]);

        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any earlier bits are replaced by the one
            // full-rebind bit.
            mDirtyFlags = 1;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        return variableSet;
    }
    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.resizable_image_view, 1);
    }
    
}
