/*
 * Binds the pack info screen, whose root is the scroll view, with a ConstraintLayout inside that
 * includes the error view layout. There are no variables, and the only observed field is the
 * included error binding. Each pass therefore just clears the flags and runs that nested binding's
 * pending work.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import com.telnelor.fr.pack.ui.StretchImageNestedScrollView;

public class ScrollContentBindingImpl extends ScrollContentBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;


    private final ConstraintLayout contentLayout;
    private long mDirtyFlags = -1L;

    public ScrollContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private ScrollContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, id 0, for the included error view. Slot 0 is the scroll root,
        // slot 1 the inner layout, slot 2 the include, and slots 3 and 4 the id-mapped image and
        // list.
        super(bindingComponent, root, 1
                , (ToggleBaseBinding) bindings[2]
                , (RecyclerView) bindings[4]
                , (StretchImageNestedScrollView) bindings[0]
                , (ImageView) bindings[3]);

        setContainedBinding(errorView);

        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.scrollView.setTag(null);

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
        // Pending work in the error view keeps this binding pending too.
        if (errorView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-rebind bit; bit 1 records an error-view change made through
            // onChangeErrorView.
            mDirtyFlags = 2;
        }

        // Invalidating the error view as well makes the next pass rebind it fully.
        errorView.invalidateAll();

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeErrorView((ToggleBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeErrorView(ToggleBaseBinding object, int fieldId) {
        // Only fieldId 0 counts; other ids return false and set nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }

        ViewDataBinding.executeBindingsOn(errorView);
    }

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(5);
        // The include hangs off slot 1, the ConstraintLayout, and fills slot 2 of the five-slot
        // array.
        INCLUDES.setIncludes(1, new String[]{"pack_info_error_view"}, new int[]{2}, new int[]{R.layout.pack_info_error_view});

        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.stretch_image, 3);
        VIEW_IDS.put(R.id.content_list, 4);
    }
}
