/*
 * Abstract data-binding base for one notification row. A concrete subclass passes every row view
 * to the constructor, which keeps each one in a public final field. The subclass also implements
 * setNotification to push an AppNotification into those views. Both static inflate calls build the
 * layout through inflateInternal, either with the default binding component or with one the caller
 * supplies.
 */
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

import app.res.IdIds;
import com.telnelor.fr.message.domain.AppNotification;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Base for the list_item_notification_message layout; views are set once, and the notification changes only
 * through setNotification.
 */
public abstract class NotificationItemBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView bodyText;

  public final TextView timeText;

  public final ImageView actionIcon;

  public final ImageView avatar;

  public final FrameLayout imageContainer;

  public final ResizableCustomImageView image;

  public final View lineView;

  public final LinearLayout infoContainer;

  public final TextView titleText;

  public final TextView actionText;

  /**
   * Null until a subclass assigns it; subclasses read the current notification from here.
   */
  protected AppNotification notification;

  protected NotificationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView bodyText, TextView timeText, ImageView actionIcon,
      ImageView avatar, FrameLayout imageContainer, ResizableCustomImageView image, View lineView,
      LinearLayout infoContainer, TextView titleText, TextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.bodyText = bodyText;
    this.timeText = timeText;
    this.actionIcon = actionIcon;
    this.avatar = avatar;
    this.imageContainer = imageContainer;
    this.image = image;
    this.lineView = lineView;
    this.infoContainer = infoContainer;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  /**
   * Declared abstract, so the concrete subclass decides how the value reaches the views; this base
   * only holds the notification field.
   */
  public abstract void setNotification(AppNotification notification);

  /**
   * Convenience overload that passes DataBindingUtil.getDefaultComponent() to the deprecated
   * overload, so both overloads inflate the same way.
   */
  public static NotificationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component overload passes attachToRoot straight through. The cast holds only while
   * list_item_notification_message is bound to a NotificationItemBinding subclass.
   */
  @Deprecated
  public static NotificationItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (NotificationItemBinding) inflateInternal(inflater, IdIds.list_item_notification_message, root,
        attachToRoot, component);
  }
}
