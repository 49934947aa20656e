/*
 * Finds and holds the fifteen child views of a ScrollView-rooted form: a ConstraintLayout, a
 * button, a guideline, several plain views and several text views. bind looks up every id in a
 * fixed sequence. The first id that is not found skips all later lookups and ends in a
 * NullPointerException carrying that id's resource name. Both inflate overloads inflate
 * unattached, optionally add the root to parent, and then call bind. The private constructor only
 * copies what bind found, so a built instance always has every view non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding {

  private final ScrollView root;

  public final ConstraintLayout contentLayout;

  public final View profileCircleView;

  public final TextView titleText;

  public final Button submitButton;

  public final View firstDivider;

  public final View circleDivider2;

  public final Guideline startGuideline;

  public final View middleView;

  public final TextView valueText;

  public final View endView;

  public final TextView profileTextView;

  public final TextView labelTwoText;

  public final TextView labelThreeText;

  public final TextView labelFourText;

  public final TextView labelFiveText;

  /**
   * Parameter order must match the argument order in bind, because several parameters share the
   * same type and a swap would still compile.
   */
  private ScrollFormBinding(ScrollView root, ConstraintLayout contentLayout, View profileCircleView,
      TextView titleText, Button submitButton, View firstDivider, View circleDivider2,
      Guideline startGuideline, View middleView, TextView valueText, View endView,
      TextView profileTextView, TextView labelTwoText, TextView labelThreeText, TextView labelFourText,
      TextView labelFiveText) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.profileCircleView = profileCircleView;
    this.titleText = titleText;
    this.submitButton = submitButton;
    this.firstDivider = firstDivider;
    this.circleDivider2 = circleDivider2;
    this.startGuideline = startGuideline;
    this.middleView = middleView;
    this.valueText = valueText;
    this.endView = endView;
    this.profileTextView = profileTextView;
    this.labelTwoText = labelTwoText;
    this.labelThreeText = labelThreeText;
    this.labelFourText = labelFourText;
    this.labelFiveText = labelFiveText;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * Lookups run content layout, header view, title, submit button, first divider, second divider,
   * start guideline, middle view, value text, end view, then the five label texts. For example, if
   * formStartGuideline is absent, id holds that value at the break, and the eight later lookups
   * are skipped.
   */
  public static ScrollFormBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.formContentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.formHeaderView;
      View profileCircleView = ViewBindings.findChildViewById(view, id);
      if (profileCircleView == null) {
        break missingId;
      }

      id = ResourceIds.formTitleText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.formSubmitButton;
      Button submitButton = ViewBindings.findChildViewById(view, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds.formFirstDivider;
      View firstDivider = ViewBindings.findChildViewById(view, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = ResourceIds.formSecondDivider;
      View circleDivider2 = ViewBindings.findChildViewById(view, id);
      if (circleDivider2 == null) {
        break missingId;
      }

      id = ResourceIds.formStartGuideline;
      // findChildViewById is generic, so the Guideline type is taken from the variable. A view
      // with this id of another type fails with a ClassCastException rather than returning null.
      Guideline startGuideline = ViewBindings.findChildViewById(view, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds.formMiddleView;
      View middleView = ViewBindings.findChildViewById(view, id);
      if (middleView == null) {
        break missingId;
      }

      id = ResourceIds.formValueText;
      TextView valueText = ViewBindings.findChildViewById(view, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.formEndView;
      View endView = ViewBindings.findChildViewById(view, id);
      if (endView == null) {
        break missingId;
      }

      // The view with id formLabelOneText is stored in the profileTextView field.
      id = ResourceIds.formLabelOneText;
      TextView profileTextView = ViewBindings.findChildViewById(view, id);
      if (profileTextView == null) {
        break missingId;
      }

      id = ResourceIds.formLabelTwoText;
      TextView labelTwoText = ViewBindings.findChildViewById(view, id);
      if (labelTwoText == null) {
        break missingId;
      }

      // ResourceIds.formFieldText is the id looked up for labelThreeText.
      id = ResourceIds.formFieldText;
      TextView labelThreeText = ViewBindings.findChildViewById(view, id);
      if (labelThreeText == null) {
        break missingId;
      }

      id = ResourceIds.formLabelFourText;
      TextView labelFourText = ViewBindings.findChildViewById(view, id);
      if (labelFourText == null) {
        break missingId;
      }

      id = ResourceIds.formLabelFiveText;
      TextView labelFiveText = ViewBindings.findChildViewById(view, id);
      if (labelFiveText == null) {
        break missingId;
      }

      // The root cast needs the bound view to be the ScrollView at the top of this layout.
      return new ScrollFormBinding((ScrollView) view, contentLayout, profileCircleView, titleText,
          submitButton, firstDivider, circleDivider2, startGuideline, middleView, valueText,
          endView, profileTextView, labelTwoText, labelThreeText, labelFourText, labelFiveText);
    }
    // Converts the numeric id left at the failed step into its resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ScrollFormBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root is returned detached.
    return inflate(inflater, null, false);
  }

  public static ScrollFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached makes the return value the layout root rather than parent.
    View root = inflater.inflate(LayoutIds.scrollForm, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
