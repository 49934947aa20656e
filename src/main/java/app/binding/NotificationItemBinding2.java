/*
 * Binds a notification row, writing the title and message of an AppNotification into two text
 * views whenever the notification variable changes. setNotification, or setVariable with id 9,
 * stores the value, sets dirty bit 0x1 and asks for a rebind; invalidateAll sets 0x2 instead,
 * which means a full rebind. executeBindings takes and clears the flags under the lock, then, if
 * either bit is set, reads both strings and pushes them through TextViewBindingAdapter. A null
 * notification sets both texts to null.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telnelor.fr.message.domain.AppNotification;
import com.telnelor.fr.view.ResizableCustomImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.res.AppResourceIds.ResourceIds;

public class NotificationItemBinding2 extends NotificationItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 0 to 2 are not in this map; they hold the three views whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(ResourceIds.markImage, 3);
    sViewsWithIds.put(ResourceIds.thumbnailContainer, 4);
    sViewsWithIds.put(ResourceIds.thumbnailImage, 5);
    sViewsWithIds.put(ResourceIds.labelText, 6);
    sViewsWithIds.put(ResourceIds.sideImage, 7);
    sViewsWithIds.put(ResourceIds.detailText, 8);
    sViewsWithIds.put(ResourceIds.iconImage, 9);
    sViewsWithIds.put(ResourceIds.lineView, 10);
  }

  private long mDirtyFlags = -1L;

  public NotificationItemBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots: the eight id-mapped views plus slots 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private NotificationItemBinding2(DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[2]
        , (ImageView) bindings[3]
        , (ImageView) bindings[9]
        , (FrameLayout) bindings[4]
        , (ResizableCustomImageView) bindings[5]
        , (View) bindings[10]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[6]
        , (TextView) bindings[1]
        );
    this.actionText.setTag(null);
    this.infoContainer.setTag(null);
    this.timeText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-rebind bit; combined with the notification bit 0x1, it gives the 0x3
        // mask tested in executeBindings.
        mDirtyFlags = 2L;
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
    // 9 is the notification variable id; any other id returns false.
    if (9 == variableId) {
      setNotification((AppNotification) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setNotification(@Nullable AppNotification Notification) {
    this.notification = Notification;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of property 9 are notified before the rebind is scheduled.
    notifyPropertyChanged(9);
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
      // Copying and zeroing under the lock lets a change that arrives during binding set a fresh
      // bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String notificationTitle = null;
    AppNotification notification = this.notification;
    String notificationMessage = null;

    // Example: after setNotification alone, dirtyFlags is 1, and 1 & 3 is nonzero, so the strings
    // are read.
    if ((dirtyFlags & 0x3L) != 0) {
            if (notification != null) {
                notificationTitle = notification.getTitle();
                notificationMessage = notification.getMessage();
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.actionText, notificationTitle);
        TextViewBindingAdapter.setText(this.timeText, notificationMessage);
    }
  }
}
