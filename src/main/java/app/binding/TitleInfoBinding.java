/*
 * Concrete binding that shows an ItemData's title and subtitle in two text views, alongside a
 * RecyclerView found by id. setItem stores the item, marks bit 0x1 and requests a rebind, while
 * invalidateAll marks bit 0x2. executeBindings snapshots and clears the flags, then reads the
 * title and subtitle and writes both text views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.res.R;
import com.telnelor.fr.base.ItemData;

public class TitleInfoBinding extends TitleInfoBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the list is found by id, at slot 3. The text views in slots 1 and 2 come from
    // mapBindings' handling of bound views.
    sViewsWithIds.put(R.id.title_info_list, 3);
  }

  // views
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public TitleInfoBinding(DataBindingComponent bindingComponent, View root) {
    // Four slots, 0 through 3, with the root at 0 and the list at 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TitleInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (RecyclerView) bindings[3]
        , (TextView) bindings[1]
        );
    this.subtitleText.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // Only id 5 is handled. The cast means a non-ItemData value throws ClassCastException, and
      // any other id returns false.
      if (5 == variableId) {
        setItem((ItemData) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setItem(ItemData Item) {
    this.item = Item;
    synchronized(this) {
      // Setting 0x1 makes the next executeBindings pass reread the title and subtitle.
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clears the flags under the lock before reading, so a setItem call made during the update
      // schedules another pass.
      mDirtyFlags = 0;
    }
    java.lang.String itemSubtitle = null;
    java.lang.String itemTitle = null;
    ItemData item = this.item;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null item leaves both strings null, and both text views are then set to null.
        if (item != null) {
          // read item.title
          itemTitle = item.getTitle();
          // read item.subtitle
          itemSubtitle = item.getSubtitle();
        }
    }
    // Same mask as the one above. For example, setItem after invalidateAll gives flags of 0x3, and
    // a single pass updates both views.
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
      TextViewBindingAdapter.setText(this.titleText, itemTitle);
    }
  }
}
