/*
 * Fills a product card from a BaseProduct. Four text views get the product's strings and a
 * formatted like count, while the other image and view slots are only passed to the parent.
 * setProduct, or setVariable with id 11, stores the product, marks it dirty and requests a rebind.
 * executeBindings then reads the product once and writes all four texts together.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.res.R;
import com.telnelor.fr.vogson.BaseProduct;

/**
 * A card showing a product's genre tag name, new-product description, like count and description. Dirty bits: 1
 * means the product was set, 2 means a full rebind; mask 3 covers both.
 */
public class ProductCardBinding extends ProductDetailBinding2 {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    private final CardView cardView;
    private long mDirtyFlags = -1L;

    public ProductCardBinding(DataBindingComponent bindingComponent, View root) {
        // There are twelve slots: 0 is the CardView root, 1 to 4 are the text views that
        // executeBindings writes and 5 to 11 are the views listed in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }

    private ProductCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order differs from the slot order; for example, slot 10 is labelText and
        // slot 2 is titleText. The casts must therefore follow the parent's parameter list.
        super(bindingComponent, root, 0
                , (TextView) bindings[10]
                , (ImageView) bindings[11]
                , (ImageView) bindings[5]
                , (ImageView) bindings[8]
                , (View) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
                , (ImageView) bindings[9]
                , (TextView) bindings[3]
                , (ImageView) bindings[6]
                , (TextView) bindings[2]);

        // These are the root and the four text views that executeBindings writes; none of them has
        // an entry in VIEW_IDS.
        this.brandText.setTag(null);
        this.descriptionText.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.countText.setTag(null);
        this.titleText.setTag(null);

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
            // Assigning 2 drops any pending product bit. Mask 3 covers both bits, though, so the
            // next pass still re-reads the product.
            mDirtyFlags = 2;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 is the product variable; any other id returns false and changes nothing.
        if (11 == variableId) {
            setProduct((BaseProduct) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProduct(BaseProduct product) {
        // The field is written before the bit is set, so a pass that starts after the bit is set
        // reads the new product.
        this.product = product;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        BaseProduct product = this.product;
        String productDescription = null;
        String productGenreTagName = null;
        String productNewProductDescription = null;
        String likeCountText = null;
        // likeCount stays 0 when the product is null, so the count text is still formatted, with
        // 0, rather than cleared.
        int likeCount = 0;

        if ((dirtyFlags & 3) != 0) {

            if (product != null) {

                productDescription = product.getDescription();
                likeCount = product.getLikeCount();
                productGenreTagName = product.getGenreTagName();
                productNewProductDescription = product.getNewProductDescription();
            }
            // For example, a like count of 12 is boxed and formatted through
            // R.string.like_count_format, using the resources of the count view.
            likeCountText = this.countText.getResources().getString(R.string.like_count_format, Integer.valueOf(likeCount));
        }
        if ((dirtyFlags & 3) != 0) {

            // The genre tag name goes to brandText, the new-product description to descriptionText
            // and the description to titleText. With a null product these three calls receive
            // null.
            TextViewBindingAdapter.setText(this.brandText, productGenreTagName);
            TextViewBindingAdapter.setText(this.descriptionText, productNewProductDescription);
            TextViewBindingAdapter.setText(this.countText, likeCountText);
            TextViewBindingAdapter.setText(this.titleText, productDescription);
        }
    }

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.thumbnail_image, 5);
        VIEW_IDS.put(R.id.cover_image, 6);
        VIEW_IDS.put(R.id.divider, 7);
        VIEW_IDS.put(R.id.badge_image, 8);
        VIEW_IDS.put(R.id.mark_image, 9);
        VIEW_IDS.put(R.id.label_text, 10);
        VIEW_IDS.put(R.id.icon_image, 11);
    }
    
}
