/*
 * Holds the ranking screen's views through ViewBinding. inflate creates the layout, and bind looks
 * up each required child by id, throwing at once if any is absent. The found views are stored in
 * final fields, and getRoot returns the LinearLayout root.
 */
package com.telnelor.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_ranking_main_tab: the menu bar, tabs and the ranking pager.
 */
public final class FragmentRankingMainTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View alertContainer;

  @NonNull
  public final ImageView fakeBackground;

  @NonNull
  public final ImageView menuComic;

  @NonNull
  public final ImageView menuSmartoon;

  @NonNull
  public final TabLayout tabLayoutRanking;

  @NonNull
  public final ViewPager viewPagerRanking;

  private FragmentRankingMainTabBinding(@NonNull LinearLayout rootView, @NonNull View alertContainer, @NonNull ImageView fakeBackground, @NonNull ImageView menuComic, @NonNull ImageView menuSmartoon, @NonNull TabLayout tabLayoutRanking, @NonNull ViewPager viewPagerRanking) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.fakeBackground = fakeBackground;
    this.menuComic = menuComic;
    this.menuSmartoon = menuSmartoon;
    this.tabLayoutRanking = tabLayoutRanking;
    this.viewPagerRanking = viewPagerRanking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes produce no LayoutParams, and the view is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingMainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root LayoutParams of the
    // parent's type; the view is added by hand just after. Passing attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(com.telnelor.fr.R.layout.fragment_ranking_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingMainTabBinding bind(@NonNull View rootView) {
    // id always holds the last lookup, so after a break it names the view that was missing.
    int id;
    // The lookups run in a fixed order, and the first absent view ends the block.
    // findChildViewById searches the root's descendants, not the root itself.
    missingId: {
      id = com.telnelor.fr.R.id.alert_container;
      View alertContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertContainer == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.fake_background;
      ImageView fakeBackground = ViewBindings.findChildViewById(rootView, id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_comic;
      ImageView menuComic = ViewBindings.findChildViewById(rootView, id);
      if (menuComic == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_smartoon;
      ImageView menuSmartoon = ViewBindings.findChildViewById(rootView, id);
      if (menuSmartoon == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.tab_layout_ranking;
      TabLayout tabLayoutRanking = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutRanking == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.view_pager_ranking;
      ViewPager viewPagerRanking = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerRanking == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new FragmentRankingMainTabBinding((LinearLayout) rootView, alertContainer, fakeBackground, menuComic, menuSmartoon, tabLayoutRanking, viewPagerRanking);
    }
    // getResourceName returns the full package:id/name form, so a missing menu_smartoon yields a
    // message ending in id/menu_smartoon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
