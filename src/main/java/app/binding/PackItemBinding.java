/*
 * Base binding for the pack info screen, exposing a close button, a title and a frame container,
 * plus the PackInfo that subclasses store through setPackInfo. Inflation passes no parent and does
 * not attach, so the caller must place the returned root, for example as a content view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.pack.domain.PackInfo;

public abstract class PackItemBinding extends ViewDataBinding {
   public final ImageButton closeButton;
   public final TextView titleView;
   public final FrameLayout container;
   /**
    * Written only by subclass implementations of setPackInfo.
    */
   protected PackInfo packInfo;

   protected PackItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton closeButton, TextView titleView, FrameLayout container) {
       super(_bindingComponent, _root, _localFieldCount);
       this.closeButton = closeButton;
       this.titleView = titleView;
       this.container = container;
   }

   public abstract void setPackInfo(PackInfo packInfo);

   public static PackItemBinding inflate(LayoutInflater inflater) {
       // Supplies DataBindingUtil's default component.
       return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static PackItemBinding inflateWithComponent(LayoutInflater inflater, Object component) {
       // The null parent with attach false returns an unattached root.
       return (PackItemBinding)inflateInternal(inflater, IdIds.activity_pack_info, (ViewGroup)null, false, component);
   }
}
