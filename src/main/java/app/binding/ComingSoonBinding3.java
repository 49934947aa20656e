/*
 * Binds a coming-soon layout to a ComingSoonViewModel and sends clicks on its banner image to that
 * view model. The public constructor maps the inflated views into an array of slots, passes them
 * to ComingSoonBindingBase, and calls invalidateAll so that the first executeBindings attaches the
 * click listener. The methods share mDirtyFlags under the binding's own lock: invalidateAll,
 * setViewModel and executeBindings write it, and hasPendingBindings reads it. A click goes through
 * ClickCallback to onClick, which reads the view model at click time, so no rebind is needed for a
 * new view model to receive clicks.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.main.comingsoon.ui.ComingSoonViewModel;

import app.click.ClickCallback;
import app.res.ResourceIds;

public class ComingSoonBinding3 extends ComingSoonBindingBase implements ClickCallback.ClickCallbackOwner {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Maps each layout id to its slot in the array that mapBindings returns. Slot 0 is the
        // root. Slot 1, the banner image, is not listed here, so mapBindings has to fill it from
        // the layout's own binding tag.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.topGuideline, 2);
        viewsWithIds.put(ResourceIds.bottomGuideline, 3);
        viewsWithIds.put(ResourceIds.titleText, 4);
        viewsWithIds.put(ResourceIds.actionText, 5);
        viewsWithIds.put(ResourceIds.messageText, 6);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickCallback;

    // Pending rebind flags; -1 until the first execution.
    private long mDirtyFlags = -1L;

    public ComingSoonBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the slot count: the root, the banner image and the five ids above, which gives
        // indices 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private ComingSoonBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, actionText
        // receives bindings[5], the slot that ResourceIds.actionText is mapped to above, and
        // topGuideline receives bindings[2].
        super(bindingComponent, root, 0, (ImageView) bindings[1], (AppCompatTextView) bindings[5],
                (Guideline) bindings[3], (TextView) bindings[6], (Guideline) bindings[2],
                (AppCompatTextView) bindings[4]);
        // initialize target fields and set them
        this.bannerImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Source id 1 identifies the banner callback. onClick ignores the id because it is the
        // only clickable source.
        this.clickCallback = new ClickCallback(this, 1);

        // Sets dirty bit 0x2 and schedules a rebind. That first pass is what attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock. A change that arrives during execution then
        // sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            // Reset all dirty flags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only bit 0x2, which invalidateAll sets, attaches the listener. Flags of 0x1 alone, set
        // by setViewModel, skip this block and update no view.
        if ((dirtyFlags & 0x2L) != 0) {
            this.bannerImage.setOnClickListener(this.clickCallback);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both the initial -1 and any set bit count as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 14 is the binding variable id of the view model
        if (14 == variableId) {
            // A value that is not a ComingSoonViewModel throws ClassCastException. Null is
            // accepted and clears the view model, after which clicks do nothing.
            setViewModel((ComingSoonViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ComingSoonViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 marks the binding as pending, but executeBindings takes no action on this
            // bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, @Nullable View v) {
        // The field is read once so that the null check and the call use the same reference.
        final ComingSoonViewModel viewModelJavaLangObjectNull = this.viewModel;

        if (viewModelJavaLangObjectNull != null) {
            viewModelJavaLangObjectNull.onInfoClosed();
        }
    }
}
