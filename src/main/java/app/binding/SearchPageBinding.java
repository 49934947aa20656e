/*
 * Plain view binding for the search_page layout. inflate loads the layout, and bind looks up
 * fourteen child views by id, throwing if any one is absent. The result exposes each view as a
 * public final field and the root ConstraintLayout through getRoot. Nothing changes after bind
 * returns, so one instance always maps one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.res.R;
import androidx.viewbinding.ViewBindings;
import com.telnelor.fr.view.ResizableCustomImageView;

public final class SearchPageBinding {
  /**
   * Root of the inflated tree; bind fills it by casting the view it receives.
   */
  private final ConstraintLayout rootView;

  public final TextView titleText;

  public final RecyclerView itemList;

  public final ImageView image;

  public final Barrier barrier;

  public final ImageView icon;

  public final TextView label;

  public final RecyclerView secondList;

  public final TextView caption;

  public final TextView badge;

  public final ResizableCustomImageView heroImage;

  public final TextView infoText;

  public final ViewPager viewPager;

  public final FrameLayout container;

  public final Guideline guideline;

  private SearchPageBinding(ConstraintLayout rootView, TextView titleText,
      RecyclerView itemList, ImageView image, Barrier barrier, ImageView icon, TextView label,
      RecyclerView secondList, TextView caption, TextView badge,
      ResizableCustomImageView heroImage, TextView infoText, ViewPager viewPager,
      FrameLayout container, Guideline guideline) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.itemList = itemList;
    this.image = image;
    this.barrier = barrier;
    this.icon = icon;
    this.label = label;
    this.secondList = secondList;
    this.caption = caption;
    this.badge = badge;
    this.heroImage = heroImage;
    this.infoText = infoText;
    this.viewPager = viewPager;
    this.container = container;
    this.guideline = guideline;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  public static SearchPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching: inflating with attachment would return the
    // parent, and bind must start from the layout's own root. The parent argument still lets the
    // inflater build matching layout params.
    View root = inflater.inflate(R.layout.search_page, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here before bind runs. With false, parent may
      // be null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and builds the binding only when all fourteen are
   * found. The first missing id ends the search.
   */
  public static SearchPageBinding bind(View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out past it with id still set to the resource that
    // was not found. For example, a missing search_page_label leaves id at that value, and every
    // later lookup is skipped.
    missingId: {
      id = R.id.search_page_title;
      // findChildViewById searches below rootView. The cast throws ClassCastException if the view
      // under this id has another type.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_page_list;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.search_page_image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.search_page_barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.search_page_icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.search_page_label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.search_page_second_list;
      RecyclerView secondList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = R.id.search_page_caption;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.search_page_badge;
      TextView badge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.search_page_hero_image;
      ResizableCustomImageView heroImage =
          (ResizableCustomImageView) ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.search_page_info;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.search_page_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.search_page_container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.search_page_guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new SearchPageBinding((ConstraintLayout) rootView, titleText, itemList, image,
          barrier, icon, label, secondList, caption, badge, heroImage, infoText, viewPager,
          container, guideline);
    }
    // Only a break reaches this line, so id names the first missing view. getResourceName turns it
    // into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
