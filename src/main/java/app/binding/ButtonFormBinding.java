/*
 * Holds the views of a form layout with a button, two guidelines, an included pager item and four
 * text views, and inflates that layout through the data-binding library. Both static inflate
 * methods end in ViewDataBinding.inflateInternal with LayoutIds.buttonForm. That call builds the
 * concrete subclass, which passes the resolved views into the protected constructor. Every field
 * is final, so each is set once there and never reassigned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

public abstract class ButtonFormBinding extends ViewDataBinding {

  public final Button actionButton;

  public final Guideline startGuideline;

  /**
   * This is the binding of an included layout, not a plain view, so its own child views are
   * reached through this object.
   */
  public final PagerItemBinding contentLayout;

  public final AppCompatTextView titleText;

  public final Guideline endGuideline;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final TextView fourthText;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and it is passed
   * straight to ViewDataBinding.
   */
  protected ButtonFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, Guideline startGuideline, PagerItemBinding contentLayout,
      AppCompatTextView titleText, Guideline endGuideline, TextView firstText, TextView secondText,
      TextView thirdText, TextView fourthText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.startGuideline = startGuideline;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.endGuideline = endGuideline;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  /**
   * Delegates with DataBindingUtil's default binding component; when attachToParent is true the
   * new root is also added to parent.
   */
  public static ButtonFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent, Object component) {
    // The cast holds only if the binding registered for LayoutIds.buttonForm is a subclass of this
    // type.
    return (ButtonFormBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.buttonForm, parent, attachToParent, component);
  }
}
