/*
 * Concrete data binding for a theme card. It maps the inflated views into slots and lets callers
 * set a ThemeSwipeTopSlotData item. On each executeBindings pass, it copies the theme's title,
 * subtitle, total count and three color strings onto the root, the text views and the more icon. A
 * long bit mask records pending work: 0x1 means the item changed and 0x2 means everything must be
 * rebound. setItem and invalidateAll set these bits and request a rebind, and executeBindings
 * clears them under the same lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.common.utils.BindingAdaptersKt;
import app.res.R;
import com.telnelor.fr.main.common.slot.fragment.SlotData;
import com.telnelor.fr.vogson.main.inner.slot.MainTheme;

public class ThemeCardBinding extends ThemeBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the two views found by id to slots 5 and 6. Slots 1 to 4 and the root at 0 are filled by
   * mapBindings from the layout's bound views.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.theme_card_image, 5);
    sViewsWithIds.put(R.id.theme_card_layout, 6);
  }

  // views
  private final ConstraintLayout root;

  /**
   * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll replaces it
   * with 0x2.
   */
  private long mDirtyFlags = -1L;

  public ThemeCardBinding(DataBindingComponent bindingComponent, View root) {
    // Requests 7 slots, indices 0 through 6, which covers the highest index in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ThemeCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot order here must match the base constructor's parameter order. Swapping two indices
    // would put a view in the wrong field or fail its cast.
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (ConstraintLayout) bindings[6]
        , (ImageView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.root = (ConstraintLayout) bindings[0];
    // Clears the tags on the root and on each view that executeBindings writes to; setRootTag then
    // links root back to this binding.
    this.root.setTag(null);
    this.moreIcon.setTag(null);
    this.countText.setTag(null);
    this.subtitleText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // rebind dependencies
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
      // Overwrites rather than ORs, so earlier bits are dropped. 0x2 alone is enough because
      // executeBindings tests the mask 0x3.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // Only variable id 5 is handled, and the cast means a value of another type throws
      // ClassCastException. Any other id returns false.
      if (5 == variableId) {
        setItem((SlotData.ThemeSwipeTopSlotData) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setItem(SlotData.ThemeSwipeTopSlotData Item) {
    this.item = Item;
    synchronized(this) {
      // ORs in 0x1 under the lock. A concurrent executeBindings snapshot either sees the bit or
      // leaves it for the next pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copies the flags and resets them to 0 under one lock. A change made while the views update
    // then marks a fresh pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemThemeColorOfBackground = null;
    int itemThemeTotalCount = 0;
    MainTheme itemTheme = null;
    java.lang.String itemThemeColorOfDescription = null;
    java.lang.String itemThemeSubTitle = null;
    java.lang.String itemThemeTitle = null;
    java.lang.String itemThemeColorOfTitle = null;
    SlotData.ThemeSwipeTopSlotData item = this.item;
    java.lang.String javalangStringTotalCount = null;

    // Both bits lead to the same work, so any pending change rereads every theme value. For
    // example, flags of 0x2 after invalidateAll give 0x2 & 0x3 = 2, which is non-zero.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null item or a null theme, every string stays null and totalCount stays 0.
        if (item != null) {
          // read item.theme
          itemTheme = item.getTheme();
        }


        if (itemTheme != null) {
          // read item.theme.colorOfBackground
          itemThemeColorOfBackground = itemTheme.getColorOfBackground();
          // read item.theme.totalCount
          itemThemeTotalCount = itemTheme.getTotalCount();
          // read item.theme.colorOfDescription
          itemThemeColorOfDescription = itemTheme.getColorOfDescription();
          // read item.theme.subTitle
          itemThemeSubTitle = itemTheme.getSubTitle();
          // read item.theme.title
          itemThemeTitle = itemTheme.getTitle();
          // read item.theme.colorOfTitle
          itemThemeColorOfTitle = itemTheme.getColorOfTitle();
        }

        // read String.valueOf(item.theme.totalCount)
        javalangStringTotalCount = String.valueOf(itemThemeTotalCount);
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // All eight adapter calls run together on every pass. Null strings are handed to the
      // adapters unchanged.
      BindingAdaptersKt.setBackgroundColorFromString(this.root, itemThemeColorOfBackground);
      BindingAdaptersKt.setImageTintFromString(this.moreIcon, itemThemeColorOfDescription);
      TextViewBindingAdapter.setText(this.countText, javalangStringTotalCount);
      BindingAdaptersKt.setTextColorFromString(this.countText, itemThemeColorOfDescription);
      TextViewBindingAdapter.setText(this.subtitleText, itemThemeSubTitle);
      BindingAdaptersKt.setTextColorFromString(this.subtitleText, itemThemeColorOfTitle);
      TextViewBindingAdapter.setText(this.titleText, itemThemeTitle);
      BindingAdaptersKt.setTextColorFromString(this.titleText, itemThemeColorOfTitle);
    }
  }
}
