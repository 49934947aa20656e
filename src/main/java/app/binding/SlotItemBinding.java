/*
 * Base binding for a theme slot item, exposing two images, a title, a subtitle, a thumbnail, a
 * divider and a count view, and holding ThemeSlotData in slotInfo. Subclasses implement
 * setSlotInfo, and getSlotInfo returns the last stored value. Both inflate overloads use
 * inflateInternal with the slotItem layout; the shorter one supplies DataBindingUtil's default
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeSlotData;

public abstract class SlotItemBinding extends ViewDataBinding {
   public final ImageView leftImage;
   public final ImageView rightImage;
   public final TextView titleView;
   public final TextView subtitleView;
   public final ImageView thumbnail;
   public final View divider;
   public final TextView countView;
   /**
    * Stays null until a subclass's setSlotInfo assigns it.
    */
   protected ThemeSlotData slotInfo;

   protected SlotItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftImage, ImageView rightImage, TextView titleView, TextView subtitleView, ImageView thumbnail, View divider, TextView countView) {
       super(_bindingComponent, _root, _localFieldCount);
       this.leftImage = leftImage;
       this.rightImage = rightImage;
       this.titleView = titleView;
       this.subtitleView = subtitleView;
       this.thumbnail = thumbnail;
       this.divider = divider;
       this.countView = countView;
   }

   public abstract void setSlotInfo(ThemeSlotData slotInfo);

   public ThemeSlotData getSlotInfo() {
      return slotInfo;
   }

   public static SlotItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
       return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static SlotItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
       // The cast holds only when the binding built for slotItem extends SlotItemBinding.
       return (SlotItemBinding)inflateInternal(inflater, IdIds.slotItem, root, attachToRoot, component);
   }
}
