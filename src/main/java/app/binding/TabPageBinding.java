/*
 * Abstract data-binding base for the fragment_bm_product_list layout. A concrete subclass supplies
 * the app bar, the banner, the text views, a LayoutSearchToolbarBinding, the tab layout and the
 * view pager to the constructor. It also implements setItem to push a BmProductListViewModel into
 * those views. getItem reads back the stored value, and the static inflate overloads create the
 * layout through inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.bmlist.BmProductListViewModel;
import app.res.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telnelor.fr.view.ResizableCustomImageView;
import databinding.LayoutSearchToolbarBinding;

/**
 * Base for the fragment_bm_product_list layout; views are fixed at construction, and item changes only through
 * setItem.
 */
public abstract class TabPageBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ResizableCustomImageView bannerImage;

  public final LinearLayout infoContainer;

  public final View divider;

  public final TextView titleText;

  public final LinearLayout detailContainer;

  public final TextView subtitleText;

  public final TextView footerText;

  public final CoordinatorLayout coordinator;

  public final LayoutSearchToolbarBinding tabHeader;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  /**
   * Null until a subclass stores a value; getItem returns whatever is held here.
   */
  protected BmProductListViewModel item;

  protected TabPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ResizableCustomImageView bannerImage, LinearLayout infoContainer,
      View divider, TextView titleText, LinearLayout detailContainer, TextView subtitleText,
      TextView footerText, CoordinatorLayout coordinator, LayoutSearchToolbarBinding tabHeader, TabLayout tabLayout,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bannerImage = bannerImage;
    this.infoContainer = infoContainer;
    this.divider = divider;
    this.titleText = titleText;
    this.detailContainer = detailContainer;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.coordinator = coordinator;
    this.tabHeader = tabHeader;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Returns the field directly, so the result is null before any value has been stored.
   */
  public BmProductListViewModel getItem() {
    return item;
  }

  /**
   * Abstract, so the concrete subclass decides how a new item reaches the views; this base only
   * keeps the field.
   */
  public abstract void setItem(BmProductListViewModel item);

  public static TabPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with DataBindingUtil's default component, so both
    // overloads inflate the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only while fragment_bm_product_list is bound to a TabPageBinding subclass.
   */
  @Deprecated
  public static TabPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (TabPageBinding) inflateInternal(inflater, R.layout.fragment_bm_product_list, root, attachToRoot,
        component);
  }
}
