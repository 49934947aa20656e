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

/**
 * Base for the tab_page layout; views are fixed at construction, and item changes only through
 * setItem.
 */
public abstract class TabPageBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final ResizableCustomImageView bindingImage;

  public final LinearLayout infoContainer;

  public final View divider;

  public final TextView viewComment;

  public final LinearLayout countContainer;

  public final TextView viewLike;

  public final TextView viewMine;

  public final CoordinatorLayout coordinator;

  /**
   * A nested binding for an included layout, not a plain view.
   */
  public final ToolbarBinding toolbar;

  public final TabLayout tabs;

  public final ViewPager pager;

  /**
   * Protected so that the concrete subclass can read it when it binds.
   */
  protected BmProductListViewModel item;

  protected TabPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ResizableCustomImageView bindingImage, LinearLayout infoContainer,
      View divider, TextView viewComment, LinearLayout countContainer, TextView viewLike,
      TextView viewMine, CoordinatorLayout coordinator, ToolbarBinding toolbar, TabLayout tabs,
      ViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bindingImage = bindingImage;
    this.infoContainer = infoContainer;
    this.divider = divider;
    this.viewComment = viewComment;
    this.countContainer = countContainer;
    this.viewLike = viewLike;
    this.viewMine = viewMine;
    this.coordinator = coordinator;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.pager = pager;
  }

  /**
   * The subclass stores item and schedules a rebind.
   */
  public abstract void setItem(BmProductListViewModel item);

  /**
   * Uses the default binding component.
   */
  public static TabPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only while tab_page is bound to a TabPageBinding subclass.
   */
  @Deprecated
  public static TabPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (TabPageBinding) inflateInternal(inflater, R.layout.tab_page, root, attachToRoot,
        component);
  }
}
