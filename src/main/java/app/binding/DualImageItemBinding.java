/*
 * Base binding for a layout with a left and a right image that holds two-slot banner data in
 * slotInfo. Subclasses implement setSlotInfo, and getSlotInfo returns whatever was last stored.
 * Both inflate overloads reach inflateInternal with the dualImageItem layout; the shorter one
 * supplies DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.main.common.slot.fragment.SlotData.BannerTwoSlotData;
import com.telnelor.fr.view.ResizableCustomImageView;

public abstract class DualImageItemBinding extends ViewDataBinding {
   public final ResizableCustomImageView leftImage;
   public final ResizableCustomImageView rightImage;
   /**
    * Null until a subclass's setSlotInfo assigns it, so getSlotInfo can return null.
    */
   protected BannerTwoSlotData slotInfo;

   protected DualImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ResizableCustomImageView leftImage, ResizableCustomImageView rightImage) {
       super(_bindingComponent, _root, _localFieldCount);
       this.leftImage = leftImage;
       this.rightImage = rightImage;
   }

   public abstract void setSlotInfo(BannerTwoSlotData slotInfo);

   public BannerTwoSlotData getSlotInfo() {
      return slotInfo;
   }

   public static DualImageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
       return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static DualImageItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
       // The cast holds only if the binding built for this layout is a subclass of
       // DualImageItemBinding.
       return (DualImageItemBinding)inflateInternal(inflater, IdIds.dualImageItem, root, attachToRoot, component);
   }
}
