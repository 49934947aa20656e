/*
 * Binds a ComingSoon value to a constraint-layout screen. The title text size follows whether the
 * value's isSpecificDate is "Y", and three other texts show the product's description, genre tag
 * name and title. Setters and invalidateAll set bits in dirtyFlags under the object's lock and ask
 * for a rebind. executeBindings then takes and clears those bits in one locked step, and writes
 * the views only when bit 0x1 or 0x2 was set. All views are located once, in the constructor,
 * through mapBindings and the id table filled in the static block.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ColorIds;
import app.res.ResourceIds;

import com.telnelor.fr.main.comingsoon.data.ComingSoon;
import com.telnelor.fr.main.comingsoon.data.ComingSoonProduct;
import com.telnelor.fr.main.comingsoon.ui.NestedScrollableHost;

/**
 * Concrete binding for the ComingSoonBinding layout; the bound views are fields of the parent, and
 * only the root layout is kept here.
 */
public class ComingSoonBinding2 extends ComingSoonBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots of the bindings array that the constructor reads; slots 0 to 4 are
     * not in this table.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Slots 5 to 24 are found by view id, and the slot given here decides which constructor
        // argument each view becomes.
        viewsWithIds.put(ResourceIds.comingSoonThirdGuideline, 5);
        viewsWithIds.put(ResourceIds.comingSoonSecondGuideline, 6);
        viewsWithIds.put(ResourceIds.comingSoonFirstGuideline, 7);
        viewsWithIds.put(ResourceIds.comingSoonScrollHost, 8);
        viewsWithIds.put(ResourceIds.comingSoonPager, 9);
        viewsWithIds.put(ResourceIds.comingSoonFifthImage, 10);
        viewsWithIds.put(ResourceIds.comingSoonSixthImage, 11);
        viewsWithIds.put(ResourceIds.comingSoonThirdText, 12);
        viewsWithIds.put(ResourceIds.comingSoonFirstText, 13);
        viewsWithIds.put(ResourceIds.comingSoonFourthView, 14);
        viewsWithIds.put(ResourceIds.comingSoonFirstGroup, 15);
        viewsWithIds.put(ResourceIds.comingSoonSecondImage, 16);
        viewsWithIds.put(ResourceIds.comingSoonSecondText, 17);
        viewsWithIds.put(ResourceIds.comingSoonFirstImage, 18);
        viewsWithIds.put(ResourceIds.comingSoonSecondGroup, 19);
        viewsWithIds.put(ResourceIds.comingSoonFourthImage, 20);
        viewsWithIds.put(ResourceIds.comingSoonThirdImage, 21);
        viewsWithIds.put(ResourceIds.comingSoonFirstView, 22);
        viewsWithIds.put(ResourceIds.comingSoonSecondView, 23);
        viewsWithIds.put(ResourceIds.comingSoonThirdView, 24);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a new comingSoon and bit 0x2 a full rebind, and executeBindings acts when
     * either is set. The constructor's invalidateAll replaces the starting value of -1 with 0x2.
     */
    private long dirtyFlags = -1L;

    /**
     * 25 is the slot count: the root at 0, four text views at 1 to 4 and twenty id-mapped views at
     * 5 to 24.
     */
    public ComingSoonBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 25, includes, viewsWithIds));
    }

    private ComingSoonBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the parameter order of the ComingSoonBinding constructor. With
        // 0 observed fields, onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (View)bindings[22]
                , (View)bindings[23]
                , (View)bindings[24]
                , (TextView) bindings[1]
                , (View) bindings[14]
                , (TextView)bindings[13]
                , (Guideline) bindings[7]
                , (Guideline) bindings[6]
                , (Guideline) bindings[5]
                , (ImageView)bindings[18]
                , (TextView)bindings[17]
                , (Group) bindings[15]
                , (ImageView)bindings[16]
                , (ImageView)bindings[21]
                , (ImageView)bindings[20]
                , (Group)bindings[19]
                , (AppCompatTextView)bindings[4]
                , (TextView) bindings[3]
                , (ViewPager2)bindings[9]
                , (NestedScrollableHost)bindings[8]
                , (AppCompatTextView)bindings[2]
                , (ImageView)bindings[10]
                , (TextView)bindings[12]
                , (ImageView)bindings[11]
        );
        // The root and the four text views written by executeBindings have their tags cleared.
        // setRootTag then marks the root so this binding can be found from its view.
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descriptionText.setTag(null);
        this.countText.setTag(null);
        this.pageTitleText.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the texts and size are applied even if setComingSoon is
        // never called.
        invalidateAll();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only variable id 1 is accepted, and any other id returns false without touching the binding.
     * A non-ComingSoon value for id 1 throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setComingSoon((ComingSoon) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setComingSoon(@Nullable ComingSoon comingSoon) {
        // The reference is stored before the flag is set. notifyPropertyChanged(1) then informs
        // listeners, and requestRebind schedules executeBindings.
        this.mComingSoon = comingSoon;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags in one synchronized block keeps a setter that runs during
        // this pass from being lost, because its bit triggers the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String comingSoonIsSpecificDate = null;
        float size = 0;
        java.lang.String productTitle = null;
        java.lang.String productDescription = null;
        ComingSoon comingSoon = mComingSoon;
        java.lang.String comingSoonProductGenreTagName = null;
        ComingSoonProduct comingSoonProduct = null;

        // Mask 3 covers bit 0x1 (new comingSoon) and bit 0x2 (full rebind).
        long dirtyFlags2 = dirtyFlags & 3;
        if (dirtyFlags2 != 0) {



                // If comingSoon is null, every string stays null, the texts are cleared and the default
                // size is used.
                if (comingSoon != null) {
                    // read comingSoon.isSpecificDate
                    comingSoonIsSpecificDate = comingSoon.isSpecificDate();
                    // read comingSoon.product
                    comingSoonProduct = comingSoon.getProduct();
                }


                // read comingSoon.isSpecificDate.equals("Y")
                boolean comingSoonIsSpecificDateEquals = false;
                // A null isSpecificDate counts as not specific. equals is case-sensitive, so "Y"
                // gives true while "y", "N" or null give false.
                if (comingSoonIsSpecificDate != null) {
                    comingSoonIsSpecificDateEquals = comingSoonIsSpecificDate.equals("Y");
                }
                if((dirtyFlags2) != 0) {
                    if(comingSoonIsSpecificDateEquals) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // A null product leaves title, description and genre tag name null, so those three
                // texts are cleared even when comingSoon itself is set.
                if (comingSoonProduct != null) {
                    // read comingSoon.product.title
                    productTitle = comingSoonProduct.getTitle();
                    // read comingSoon.product.description
                    productDescription = comingSoonProduct.getDescription();
                    // read comingSoon.product.genreTagName
                    comingSoonProductGenreTagName = comingSoonProduct.getGenreTagName();
                }


                // the title text size depends on whether the date is a specific one
                size = comingSoonIsSpecificDateEquals ? titleText.getResources().getDimension(ColorIds.specificDateDimension) : titleText.getResources().getDimension(ColorIds.defaultDimension);
        }
        // This tests the same bits as the block above, so size has always been read from one of
        // the two dimension resources before it is applied here. When neither bit is set, no view
        // is written.
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: isSpecificDate "Y" gives titleText the specificDateDimension value, and any
            // other value gives it defaultDimension.
            TextViewBindingAdapter.setTextSize(this.titleText, size);
            TextViewBindingAdapter.setText(this.descriptionText, productDescription);
            TextViewBindingAdapter.setText(this.countText, comingSoonProductGenreTagName);
            TextViewBindingAdapter.setText(this.pageTitleText, productTitle);
        }
    }


    /**
     * Stays true while any bit is set, including right after construction, because invalidateAll
     * leaves 0x2.
     */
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
                // This assigns rather than ORs, so a pending 0x1 bit is replaced by 0x2. That
                // still makes executeBindings run the same full update.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
