/*
 * Binds a detail layout holding a Lottie animation, two images, three text views and a button to
 * the LottieItemBinding2 fields, with no variables. Seven views are found by id into slots 1 to 7
 * of an eight-element array whose slot 0 is the ConstraintLayout root. The constructor passes the
 * slots to the superclass in its parameter order, which differs from slot order. A single dirty
 * bit is set at construction and cleared by executeBindings, which binds nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import app.res.AppResourceIds.ResourceIds;

public class LottieDetailBinding extends LottieItemBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * These slot numbers drive the casts in the constructor; for example, bindings[6] is the title
   * because titleText maps to 6.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.animationView, 1);
    sViewsWithIds.put(ResourceIds.iconView, 2);
    sViewsWithIds.put(ResourceIds.captionText, 3);
    sViewsWithIds.put(ResourceIds.subtitleText, 4);
    sViewsWithIds.put(ResourceIds.imageView, 5);
    sViewsWithIds.put(ResourceIds.titleText, 6);
    sViewsWithIds.put(ResourceIds.actionButton, 7);
  }
  @NonNull
  private final ConstraintLayout constraintRoot;

  private long mDirtyFlags = -1L;

  public LottieDetailBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private LottieDetailBinding(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    // The superclass order is title, animation, image, button, icon, subtitle, caption, so the
    // slots are passed as 6, 1, 5, 7, 2, 4, 3.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[6]
        , (LottieAnimationView) bindings[1]
        , (ImageView) bindings[5]
        , (Button) bindings[7]
        , (ImageView) bindings[2]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[3]
        );
    // The root is kept only in this subclass, since the superclass has no field for it; its tag is
    // cleared after mapping.
    this.constraintRoot = (ConstraintLayout) bindings[0];
    this.constraintRoot.setTag(null);
    setRootTag(root);
    // Schedules the first pass, so hasPendingBindings reports true until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
