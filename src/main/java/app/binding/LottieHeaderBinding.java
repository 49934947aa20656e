/*
 * Binds a header layout that contains a Lottie animation and a text view. It maps both into slots
 * and passes them to LottieTextBinding. There are no variables or expressions. The dirty flags
 * only mark the initial pass: invalidateAll sets them from the constructor, and executeBindings
 * clears them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.ResourceIds;

public class LottieHeaderBinding extends LottieTextBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The animation takes slot 1 and the text takes slot 2. Slot 0 is reserved for the root.
        viewsWithIds.put(ResourceIds.lottieAnimation, 1);
        viewsWithIds.put(ResourceIds.lottieText, 2);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    // Pending rebind flags; -1 until the first execution.
    private long mDirtyFlags = -1L;

    public LottieHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the animation and the text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private LottieHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LottieAnimationView) bindings[1], (TextView) bindings[2]);
        // initialize target fields and set them
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the tag mapBindings used to locate the root before setRootTag stores this
        // binding on it.
        this.mboundView0.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No expressions exist, so the pass just clears the flags.
        synchronized (this) {
            // Reset all dirty flags.
            mDirtyFlags = 0;
        }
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
            mDirtyFlags = 1;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for every id and keeps no reference to the value.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The binding observes no fields, so this never triggers a rebind.
        return false;
    }

}
