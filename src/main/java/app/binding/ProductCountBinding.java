/*
 * Shows a product's like count. setProduct stores the product and sets dirty bit 0x1, and
 * invalidateAll sets bit 0x2. Whenever either bit was set, executeBindings formats the count with
 * like_count_format into nameText. The other four views are only resolved by id for the parent
 * class's fields. The dirty flags are changed inside blocks synchronized on the instance and
 * cleared at the start of each pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.R;

import com.telnelor.fr.vogson.BaseProduct;

public class ProductCountBinding extends ProductItemBinding2 {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Id-only views take slots 2 to 5, slot 1 is the tagged name text and slot 0 the root, six
        // slots in all.
        viewsWithIds.put(R.id.product_icon, 2);
        viewsWithIds.put(R.id.product_divider, 3);
        viewsWithIds.put(R.id.product_image, 4);
        viewsWithIds.put(R.id.product_badge, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1L;

    public ProductCountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ProductCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the parent constructor's parameter order, so slot 4, the product
        // image, comes first.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (View) bindings[3]
            );
        this.nameText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 alone forces a full pass, so the first bind runs even without a product.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the binding id of the product variable
        if (11 == variableId) {
            setProduct((BaseProduct) variable);
        }
        else {
            // Other ids store nothing and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable BaseProduct Product) {
        this.product = Product;
        synchronized(this) {
            // OR keeps a pending 0x2, and either bit passes the 0x3 test in executeBindings.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a setter running during the pass
            // queue another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseProduct product = this.product;
        java.lang.String likeCountText = null;
        int productLikeCount = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null product leaves the count at 0, so the text is still formatted, with 0.
                if (product != null) {
                    // read product.likeCount
                    productLikeCount = product.getLikeCount();
                }


                // read @string/like_count_format
                likeCountText = nameText.getResources().getString(R.string.like_count_format, productLikeCount);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, likeCountText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): product
        flag 1 (0x2L): null
    flag mapping end*/
}
