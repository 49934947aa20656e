/*
 * Colours three header text views by a selected index. The title is selected at index 1, the count
 * at 2 and the label at 3; each view gets colorSelected when matched and colorUnselected
 * otherwise. setIndex, or setVariable with id 13, stores the index, sets dirty bit 0x1 and
 * requests a rebind; invalidateAll sets 0x2. executeBindings takes and clears the flags, compares
 * the index with 1, 2 and 3, resolves the colours and applies all three together. The five
 * dividers are only mapped and are never bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;
import app.res.StringIds;

public class CountLabelBindingImpl extends PagerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The dividers are found by resource id and placed in binding slots 4 to 8 of the array that
    // mapBindings fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.pagerDivider5, 4);
    sViewsWithIds.put(ResourceIds.pagerDivider2, 5);
    sViewsWithIds.put(ResourceIds.pagerDivider1, 6);
    sViewsWithIds.put(ResourceIds.pagerDivider3, 7);
    sViewsWithIds.put(ResourceIds.pagerDivider4, 8);
  }

  private long dirtyFlags = -1L;

  public CountLabelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: 0 container, 1 title, 2 count, 3 label, 4 to 8 dividers.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private CountLabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are passed in the superclass parameter order, not in slot order. For example
    // bindings[6] becomes divider1 because pagerDivider1 was put in slot 6.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[2]
        , (View) bindings[6]
        , (View) bindings[5]
        , (View) bindings[7]
        , (AppCompatTextView) bindings[3]
        , (View) bindings[8]
        , (AppCompatTextView) bindings[1]
        , (View) bindings[4]
        , (ConstraintLayout) bindings[0]
        );
    this.countView.setTag(null);
    this.labelView.setTag(null);
    this.titleView.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    // The index starts at 0, so the first pass paints all three views with colorUnselected.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      if (13 == variableId) {
        setIndex((java.lang.Integer) variable);
      }
      else {
        variableSet = false;
        }
      return variableSet;
  }

  @Override
  public void setIndex(int Index) {
    this.index = Index;
    synchronized(this) {
      // OR keeps any pending 0x2 bit from invalidateAll.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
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
      dirtyFlags = this.dirtyFlags;
      // Snapshot-and-clear under the lock, so an index set during binding schedules another pass.
      this.dirtyFlags = 0;
    }
    int valueColorCountViewF1 = 0;
    int index = this.index;
    boolean indexEq1 = false;
    boolean indexEq3 = false;
    int valueColorLabelViewF0 = 0;
    boolean indexEq2 = false;
    int valueColorTitleViewF2 = 0;

    // Example: with index 2, indexEq2 is true, so countView gets colorSelected and titleView and
    // labelView get colorUnselected. Index 0 or 4 matches none, so all three are unselected.
    if ((dirtyFlags & 0x3L) != 0) {

        // read index == 1
        indexEq1 = (index) == (1);
        // read index == 3
        indexEq3 = (index) == (3);
        // read index == 2
        indexEq2 = (index) == (2);
      if((dirtyFlags & 0x3L) != 0) {
        if(indexEq1) {
                dirtyFlags |= 0x20L;
        }
        else {
                dirtyFlags |= 0x10L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(indexEq3) {
                dirtyFlags |= 0x80L;
        }
        else {
                dirtyFlags |= 0x40L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(indexEq2) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }
        // read index == 1 ? @color/colorSelected : @color/colorUnselected
        valueColorTitleViewF2 = ViewDataBinding.getColorFromResource(this.titleView, indexEq1 ? StringIds.colorSelected : StringIds.colorUnselected);
        // read index == 3 ? @color/colorSelected : @color/colorUnselected
        valueColorLabelViewF0 = ViewDataBinding.getColorFromResource(this.labelView, indexEq3 ? StringIds.colorSelected : StringIds.colorUnselected);
        // read index == 2 ? @color/colorSelected : @color/colorUnselected
        valueColorCountViewF1 = ViewDataBinding.getColorFromResource(this.countView, indexEq2 ? StringIds.colorSelected : StringIds.colorUnselected);
    }
    // All three colours are written in each pass, so a view whose index is no longer selected goes
    // back to colorUnselected.
    if ((dirtyFlags & 0x3L) != 0) {
        this.countView.setTextColor(valueColorCountViewF1);
        this.labelView.setTextColor(valueColorLabelViewF0);
        this.titleView.setTextColor(valueColorTitleViewF2);
    }
  }
}
