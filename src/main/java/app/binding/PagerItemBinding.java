/*
 * Base binding for a pager header with three text views, five dividers and a ConstraintLayout
 * container. The protected index is the state that subclasses write in setIndex;
 * CountLabelBindingImpl uses it to choose text colours. The binding has no inflate method of its
 * own.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PagerItemBinding extends ViewDataBinding {
   public final AppCompatTextView countView;
   public final View divider1;
   public final View divider2;
   public final View divider3;
   public final AppCompatTextView labelView;
   public final View divider4;
   public final AppCompatTextView titleView;
   public final View divider5;
   public final ConstraintLayout container;
   /**
    * A plain int defaulting to 0, so it is never null even before setIndex runs.
    */
   protected int index;

   protected PagerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView countView, View divider1, View divider2, View divider3, AppCompatTextView labelView, View divider4, AppCompatTextView titleView, View divider5, ConstraintLayout container) {
       super(_bindingComponent, _root, _localFieldCount);
       this.countView = countView;
       this.divider1 = divider1;
       this.divider2 = divider2;
       this.divider3 = divider3;
       this.labelView = labelView;
       this.divider4 = divider4;
       this.titleView = titleView;
       this.divider5 = divider5;
       this.container = container;
   }

   public abstract void setIndex(int index);
}
