/*
 * Data binding that keeps one variable, the landing home, and never writes it to a view.
 * setLandingHome stores the value, sets bit 0x1, notifies property id 5 and requests a rebind;
 * executeBindings only takes the flags and clears them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.recyclerview.widget.RecyclerView;

import com.telnelor.fr.landing.domain.LandingHome;

/**
 * Binding for fragment_landing_product_list: the close button and the list; the fragment fills the list, so the item is only kept.
 */
public class LandingHomeBinding extends FragmentLandingProductListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Bit 0x1 marks the variable as changed and 0x2 is set by invalidateAll; the starting value -1
   * keeps the binding pending until the constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public LandingHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LandingHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, since nothing is observed; slot 1 becomes the close button and slot 2
    // the list, and their tags are cleared below along with the root's.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (RecyclerView) bindings[2]
        );
    ((View) bindings[0]).setTag(null);
    this.closeButton.setTag(null);
    this.recyclerList.setTag(null);
    setRootTag(root);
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
      // Only variable id 5, the same id that setLandingHome notifies, is accepted; any other id
      // returns false and stores nothing.
      if (5 == variableId) {
        setLandingHome((LandingHome) variable);
      }
      else {
        variableSet = false;
        }
      return variableSet;
  }

  @Override
  public void setLandingHome(@Nullable LandingHome LandingHome) {
    this.mLandingHome = LandingHome;
    synchronized(this) {
      dirtyFlags |= 0x1L;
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
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
  }
}
