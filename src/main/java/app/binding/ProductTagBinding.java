/*
 * Shows a Hint as a tag card. The title and its colour go to one text and the description to a
 * second text, the colour also tints the left image, and the hint's icon resource becomes the
 * right image's drawable. setItem sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings
 * takes both bits under the lock and, when either is set, rewrites all five view properties
 * together.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.common.utils.BindingAdaptersKt;
import app.welcome.Hint;

public class ProductTagBinding extends ItemCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * There is no id table, so every slot from 0 to 4 is filled from the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    private final ConstraintLayout rootLayout;
    private final AppCompatTextView labelText2;
    /**
     * Bit 0x1 marks a new item and bit 0x2 a full rebind. The constructor's invalidateAll replaces
     * the starting value of -1 with 0x2.
     */
    private long dirtyFlags = -1L;

    public ProductTagBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are five slots: the root, two images, the title label and a second text. The
        // second text is not passed to the parent constructor, so it is kept in labelText2 here.
        this(bindingComponent, root,ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private ProductTagBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 comes first, then slots 1 and 2; this order must match the parameter order of the
        // ItemCardBinding constructor.
        super(bindingComponent, root, 0
                , (ImageView)bindings[3]
                , (ImageView)bindings[1]
                , (AppCompatTextView)bindings[2]
        );
        this.leftImage.setTag(null);
        this.rightImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelText2 = (AppCompatTextView)bindings[4];
        this.labelText2.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted, and it must be a Hint; any other id returns false.
        if (5 == variableId) {
            setItem((Hint) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable Hint item) {
        this.mItem = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemDescription = null;
        int itemIconRes = 0;
        java.lang.String itemTitle = null;
        // Holds the int from item.getColor(), which is used both as a tint and as a text colour.
        // For a null item it stays 0, which as a colour value is fully transparent.
        int itemColorToColorId = 0;
        Drawable itemIconDrawable = null;
        Hint item = this.mItem;

        long dirtyFlags2 = dirtyFlags & 3;
        if (dirtyFlags2 != 0) {

                // A null item leaves title and description null and both icon and colour at 0.
                // Both texts and the right image are then cleared.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.iconRes
                    itemIconRes = item.getIconRes();
                    // read item.color
                    itemColorToColorId = item.getColor();
                    // read item.description
                    itemDescription = item.getDescription();
                }

            // read getRoot().getContext().getDrawable(item.iconRes)
            if (itemIconRes != 0) {
                // Loads the drawable through the root view's context, so it is resolved with that
                // context's theme.
                itemIconDrawable = this.getRoot().getContext().getDrawable(itemIconRes);
            }
        }
        // This tests the same bits as the block above, so the values read there are the ones
        // applied.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdaptersKt.setImageTint(this.leftImage, itemColorToColorId);
            ImageViewBindingAdapter.setImageDrawable(this.rightImage, itemIconDrawable);
            TextViewBindingAdapter.setText(this.labelText2, itemDescription);
            TextViewBindingAdapter.setText(this.labelText, itemTitle);
            // The same colour value both tints the left image and colours the title text.
            this.labelText.setTextColor(itemColorToColorId);
        }
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
                // This assigns rather than ORs, so a pending 0x1 bit is replaced by 0x2, which
                // triggers the same full update.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
