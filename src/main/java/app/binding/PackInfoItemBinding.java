/*
 * Binds a pack info row. setPackInfo stores the PackInfo, sets dirty bit 0x1 and schedules a
 * rebind, and executeBindings later writes the pack's title into titleView. The button and frame
 * are found by id and only handed to the superclass; this class never writes to them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.R;

public class PackInfoItemBinding extends PackItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The button and frame are looked up by id into slots 2 and 3. The title at slot 1 is
        // found through its layout tag instead, so it is absent from this map.
        sViewsWithIds.put(R.id.pack_info_button, 2);
        sViewsWithIds.put(R.id.pack_info_frame, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public PackInfoItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PackInfoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            );
        // Only the title and the root are cleared here, because they are the views located by tag.
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x2 bit forces a full bind on the first pass, so the title is set to null
                // even before any PackInfo arrives.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 10 is the only one accepted, and setPackInfo raises the change under the
        // same id.
        if (10 == variableId) {
            setPackInfo((com.telnelor.fr.pack.domain.PackInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPackInfo(@Nullable com.telnelor.fr.pack.domain.PackInfo PackInfo) {
        this.packInfo = PackInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock before any view is touched.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String packInfoTitle = null;
        com.telnelor.fr.pack.domain.PackInfo packInfo = this.packInfo;

        // A null packInfo leaves the title null, and setText still runs with it, replacing any
        // earlier text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (packInfo != null) {
                    // read packInfo.title
                    packInfoTitle = packInfo.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, packInfoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): packInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
