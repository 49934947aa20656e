/*
 * Base binding for a theme item, exposing a container, an image, a title and a subtitle, and
 * holding ThemeTopSlotData that subclasses store through setThemeInfo. Both inflate overloads
 * reach inflateInternal with the themeItem layout; the shorter one supplies DataBindingUtil's
 * default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.IdIds;

import com.telnelor.fr.main.common.slot.fragment.SlotData.ThemeTopSlotData;

public abstract class ThemeItemBinding extends ViewDataBinding {
   public final ConstraintLayout container;
   public final ImageView imageView;
   public final TextView titleView;
   public final TextView subtitleView;
   /**
    * Null until a subclass's setThemeInfo assigns it.
    */
   protected ThemeTopSlotData themeInfo;

   protected ThemeItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout container, ImageView imageView, TextView titleView, TextView subtitleView) {
       super(_bindingComponent, _root, _localFieldCount);
       this.container = container;
       this.imageView = imageView;
       this.titleView = titleView;
       this.subtitleView = subtitleView;
   }

   public abstract void setThemeInfo(ThemeTopSlotData themeInfo);

   public static ThemeItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
       return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static ThemeItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
       // The cast succeeds only when the binding built for themeItem extends ThemeItemBinding.
       return (ThemeItemBinding)inflateInternal(inflater, IdIds.themeItem, root, attachToRoot, component);
   }
}
