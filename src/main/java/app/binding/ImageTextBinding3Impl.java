/*
 * Binds an ActionButton to the image_text views. setViewModel sets dirty bit 0x1 and invalidateAll
 * sets 0x2, and both schedule a rebind. executeBindings clears the flags, then applies the label
 * and root colour when either bit was set and a button is present. The icon and title views are
 * found once, in the constructor.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.ImageView;

import app.res.AppResourceIds.ResourceIds;
import app.welcome.ActionButton;

/**
 * The image_text layout's binding (written for this build): the action button's label, and its
 * background colour on the root.
 */
public class ImageTextBinding3Impl extends ImageTextBinding3 {

  /**
   * Maps each view id to its slot in the bindings array: the icon image is slot 1 and the title is
   * slot 2. Slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.iconImage, 1);
    sViewsWithIds.put(ResourceIds.titleText, 2);
  }

  private long dirtyFlags = -1L;

  public ImageTextBinding3Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root plus the two id'd views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ImageTextBinding3Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (AppCompatTextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The view model's variable id is 14; any other id returns false so the caller knows it was
    // not taken.
    if (14 == variableId) {
      setViewModel((ActionButton) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ActionButton viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    // Observers of this binding learn that variable 14 changed before the rebind is scheduled.
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long flags;
    synchronized (this) {
      flags = dirtyFlags;
      dirtyFlags = 0;
    }
    ActionButton button = viewModel;
    // For example, right after construction flags is 0x2, so a set button gets its text and colour
    // applied. With a null button nothing is written, and the views keep their earlier values.
    if ((flags & 0x3L) != 0 && button != null) {
      labelText.setText(button.getText());
      // getBackgroundColor must be a colour resource id; ContextCompat.getColor throws
      // Resources.NotFoundException for an unknown id.
      getRoot().setBackgroundColor(ContextCompat.getColor(getRoot().getContext(), button.getBackgroundColor()));
    }
  }
}
