/*
 * Holds direct references to every view of the coming-soon product row, plus the ComingSoon item
 * bound to it. The static inflate methods create the layout and return a concrete binding.
 * setComingSoon is abstract here, and getComingSoon only returns the stored mComingSoon. Six extra
 * fields are second names for views already held, and the constructor sets them once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.R;

import com.telnelor.fr.main.comingsoon.data.ComingSoon;
import com.telnelor.fr.main.comingsoon.ui.NestedScrollableHost;

public abstract class ComingSoonBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView badgeImage;

  /**
   * The three Guidelines are invisible positioning anchors for the constraints; they draw nothing
   * and hold no data.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View overlayView;

  @NonNull
  public final ImageView pageBadgeImage;

  @NonNull
  public final TextView pageCountText;

  @NonNull
  public final ImageView pageIconImage;

  @NonNull
  public final AppCompatTextView pageTitleText;

  @NonNull
  public final View shadowView;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View topBackground;

  /**
   * Setting visibility on a ConstraintLayout Group applies it to every view the group references,
   * so actionGroup and infoGroup switch whole clusters at once.
   */
  @NonNull
  public final Group actionGroup;

  @NonNull
  public final Group infoGroup;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final NestedScrollableHost pagerHost;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected ComingSoon mComingSoon;

  /**
   * The names the coming-soon adapter and the binding implementation use for the views above: the
   * description is actionText, its "more" icon group actionGroup, the gift ticket group infoGroup,
   * the page indicator pageCountText, and the type icons over the pager pageIconImage (Smartoon)
   * and pageBadgeImage (wait-until-free).
   */
  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final Group moreIconGroup;

  @NonNull
  public final Group giftTicketGroup;

  @NonNull
  public final TextView thumbnailPageIndicator;

  @NonNull
  public final ImageView smartoonTypeIcon;

  @NonNull
  public final ImageView waitfreeTypeIcon;

  /**
   * Parameters arrive in layout order, not field order. Wherever the types agree, as with the many
   * ImageView and TextView parameters, an argument passed in the wrong position would put a view
   * into the wrong field with no error.
   */
  protected ComingSoonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View topBackground, View dividerView, View overlayView, TextView titleText, View shadowView,
      TextView subtitleText, Guideline startGuideline, Guideline centerGuideline,
      Guideline endGuideline, ImageView coverImage, TextView dateText, Group infoGroup,
      ImageView badgeImage, ImageView iconImage, ImageView arrowImage, Group actionGroup,
      AppCompatTextView actionText, TextView countText, ViewPager2 pager,
      NestedScrollableHost pagerHost, AppCompatTextView pageTitleText, ImageView pageIconImage,
      TextView pageCountText, ImageView pageBadgeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topBackground = topBackground;
    this.dividerView = dividerView;
    this.overlayView = overlayView;
    this.titleText = titleText;
    this.shadowView = shadowView;
    this.subtitleText = subtitleText;
    this.startGuideline = startGuideline;
    this.centerGuideline = centerGuideline;
    this.endGuideline = endGuideline;
    this.coverImage = coverImage;
    this.dateText = dateText;
    this.infoGroup = infoGroup;
    this.badgeImage = badgeImage;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.actionGroup = actionGroup;
    this.actionText = actionText;
    this.countText = countText;
    this.pager = pager;
    this.pagerHost = pagerHost;
    this.pageTitleText = pageTitleText;
    this.pageIconImage = pageIconImage;
    this.pageCountText = pageCountText;
    this.pageBadgeImage = pageBadgeImage;
    // Each alias points at the same view object as the field on the right, so text, visibility or
    // listeners set through either name affect one view.
    this.descriptionText = actionText;
    this.moreIconGroup = actionGroup;
    this.giftTicketGroup = infoGroup;
    this.thumbnailPageIndicator = pageCountText;
    this.smartoonTypeIcon = pageIconImage;
    this.waitfreeTypeIcon = pageBadgeImage;
  }

  @NonNull
  public static ComingSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default DataBindingComponent and delegates to the four-argument
    // overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComingSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the row layout (item_comingsoon_product, bound as ComingSoonBinding2; coming_soon is the
    // page's layout) and returns the binding bound to it. attachToParent follows
    // LayoutInflater rules.
    return ViewDataBinding.<ComingSoonBinding>inflateInternal(inflater, R.layout.item_comingsoon_product, parent, attachToParent, component);
  }

  /**
   * Abstract here; the concrete binding decides how the item reaches the views, and the annotation
   * allows null.
   */
  public abstract void setComingSoon(@Nullable ComingSoon comingSoon);

  @Nullable
  public ComingSoon getComingSoon() {
    // Returns whatever was last stored, or null until a value is assigned.
    return mComingSoon;
  }
}
