/*
 * Binds a ConstraintLayout that holds a Lottie animation view and a button, with no variables or
 * observed fields. Construction maps the views into a three-slot array, passes slots 1 and 2 to
 * the parent and keeps slot 0 as the root. It then schedules one rebind. executeBindings only
 * clears the dirty flag, which is the value hasPendingBindings reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.R;

public class LottieButtonBinding2 extends LottieButtonBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public LottieButtonBinding2(DataBindingComponent component, View root) {
        // Slot numbers come from VIEW_IDS below: R.id.animation_view fills slot 1, R.id.button
        // fills slot 2 and the root takes slot 0.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, INCLUDES, VIEW_IDS));
    }

    private LottieButtonBinding2(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (LottieAnimationView) bindings[1], (AppCompatButton) bindings[2]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        // setRootTag stores this binding on the root view, so the binding can later be looked up
        // from that view.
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
        VIEW_IDS.put(R.id.animation_view, 1);
        VIEW_IDS.put(R.id.button, 2);
    }
}
