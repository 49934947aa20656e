/*
 * Binds an image-and-text layout by mapping its four views into slots and handing them to
 * ImageTextBindingBase. It binds no variables or expressions. The flags only track whether the
 * initial pass has run: the constructor sets them through invalidateAll, and executeBindings
 * clears them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ImageTextBinding extends ImageTextBindingBase {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root, and each id below takes the slot given here.
        viewsWithIds.put(ResourceIds.titleText, 1);
        viewsWithIds.put(ResourceIds.contentLayout, 2);
        viewsWithIds.put(ResourceIds.subtitleText, 3);
        viewsWithIds.put(ResourceIds.iconImage, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    // Pending rebind flags; -1 until the first execution.
    private long mDirtyFlags = -1L;

    public ImageTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root and the four mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ. contentLayout gets bindings[2], iconImage gets
        // bindings[4], subtitleText gets bindings[3] and titleText gets bindings[1], matching the
        // id map above.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[2], (AppCompatImageView) bindings[4],
                (TextView) bindings[3], (TextView) bindings[1]);
        // initialize target fields and set them
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used on the root layout, before setRootTag stores this
        // binding there.
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, executing only resets the flags.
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
        // Any id is accepted and reported as set, and the value is discarded.
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observed fields, so no field change ever causes a rebind.
        return false;
    }

}
