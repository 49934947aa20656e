package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.R;
import com.telnelor.fr.message.domain.AppNotification;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for the notification_item layout; views are set once, and the notification changes only
 * through setNotification.
 */
public abstract class NotificationItemBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView bodyText;

  public final TextView timeText;

  public final ImageView statusIcon;

  public final ResizableCustomImageView avatar;

  public final FrameLayout avatarContainer;

  public final View extra;

  public final LinearLayout extraContainer;

  public final TextView titleText;

  public final ImageView moreIcon;

  public final TextView labelText;

  /**
   * Protected so that the concrete subclass can read it during binding.
   */
  protected AppNotification notification;

  protected NotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView bodyText, TextView timeText, ImageView statusIcon,
      ResizableCustomImageView avatar, FrameLayout avatarContainer, View extra,
      LinearLayout extraContainer, TextView titleText, ImageView moreIcon, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.bodyText = bodyText;
    this.timeText = timeText;
    this.statusIcon = statusIcon;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.extra = extra;
    this.extraContainer = extraContainer;
    this.titleText = titleText;
    this.moreIcon = moreIcon;
    this.labelText = labelText;
  }

  /**
   * The subclass stores the notification and schedules a rebind.
   */
  public abstract void setNotification(AppNotification notification);

  /**
   * Uses the default binding component.
   */
  public static NotificationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component overload passes attachToRoot straight through. The cast holds only while
   * notification_item is bound to a NotificationItemBinding subclass.
   */
  @Deprecated
  public static NotificationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (NotificationItemBinding) inflateInternal(inflater, R.layout.notification_item, root,
        attachToRoot, component);
  }
}
