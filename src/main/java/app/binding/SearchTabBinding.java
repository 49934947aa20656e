/*
 * View binding for the search_tab layout, whose root is a CoordinatorLayout. inflate loads the
 * tree without attaching it, adds it to the parent on request, and hands it to bind. bind resolves
 * eighteen required children by id in a fixed order. It then either returns a binding that holds
 * all of them or throws, naming the first id it could not find. Callers read the views from the
 * public final fields and the root from getRoot; the instance keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telnelor.fr.view.CustomEditText;
import com.telnelor.fr.view.CustomSwipeRefreshLayout;
import com.telnelor.fr.view.SwipeSwitchableViewPager;

public final class SearchTabBinding {
  /**
   * Reachable only through getRoot; bind fills it by casting the view it was given.
   */
  private final CoordinatorLayout rootView;

  public final ImageButton backButton;

  public final AppBarLayout appBar;

  public final LinearLayout headerContainer;

  public final Button actionButton;

  public final LinearLayout filterContainer;

  public final LinearLayout searchInput;

  public final LinearLayout chipContainer;

  public final RecyclerView resultList;

  public final LinearLayout emptyContainer;

  public final ImageButton keywordSearchInputKeywordClearButton;

  public final CustomEditText keywordSearchInputKeywordEditText;

  public final LinearLayout suggestContainer;

  public final RecyclerView suggestionList;

  public final TextView countText;

  public final ImageButton menuButton;

  /**
   * Typed as CustomSwipeRefreshLayout, so bind's cast throws if the layout puts another view type
   * under search_tab_refresh.
   */
  public final CustomSwipeRefreshLayout refreshLayout;

  public final TabLayout tabLayoutKeywordSearchView;

  public final SwipeSwitchableViewPager pager;

  private SearchTabBinding(CoordinatorLayout rootView, ImageButton backButton,
      AppBarLayout appBar, LinearLayout headerContainer, Button actionButton,
      LinearLayout filterContainer, LinearLayout searchInput, LinearLayout chipContainer,
      RecyclerView resultList, LinearLayout emptyContainer, ImageButton keywordSearchInputKeywordClearButton,
      CustomEditText keywordSearchInputKeywordEditText, LinearLayout suggestContainer, RecyclerView suggestionList,
      TextView countText, ImageButton menuButton, CustomSwipeRefreshLayout refreshLayout,
      TabLayout tabLayoutKeywordSearchView, SwipeSwitchableViewPager pager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.appBar = appBar;
    this.headerContainer = headerContainer;
    this.actionButton = actionButton;
    this.filterContainer = filterContainer;
    this.searchInput = searchInput;
    this.chipContainer = chipContainer;
    this.resultList = resultList;
    this.emptyContainer = emptyContainer;
    this.keywordSearchInputKeywordClearButton = keywordSearchInputKeywordClearButton;
    this.keywordSearchInputKeywordEditText = keywordSearchInputKeywordEditText;
    this.suggestContainer = suggestContainer;
    this.suggestionList = suggestionList;
    this.countText = countText;
    this.menuButton = menuButton;
    this.refreshLayout = refreshLayout;
    this.tabLayoutKeywordSearchView = tabLayoutKeywordSearchView;
    this.pager = pager;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent. The returned root carries no parent layout params and
   * is not attached anywhere.
   */
  public static SearchTabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching so that inflate returns the layout's own root, not the parent.
    // bind must start from that root, while the parent argument still shapes the layout params.
    View root = inflater.inflate(R.layout.search_tab, parent, false);
    // When true, parent must be non-null or the addView call fails. When false, parent may be
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding from a search_tab tree that is already inflated. The view passed in must be
   * the CoordinatorLayout root, because the constructor call casts it.
   */
  public static SearchTabBinding bind(View rootView) {
    int id;
    // A lookup that returns null breaks out of this block with id set to the failing resource.
    // Later lookups never run, so only one missing id is reported even if several are absent.
    missingId: {
      id = R.id.search_tab_back;
      // The search covers the descendants of rootView, not rootView itself. Each cast assumes the
      // layout declares exactly this widget type under the id.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.search_tab_app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.search_tab_header;
      LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.search_tab_action;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.search_tab_filter;
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.search_tab_search_input;
      LinearLayout searchInput = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_tab_chips;
      LinearLayout chipContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.search_tab_results;
      RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      id = R.id.search_tab_empty;
      LinearLayout emptyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.search_tab_clear;
      ImageButton keywordSearchInputKeywordClearButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (keywordSearchInputKeywordClearButton == null) {
        break missingId;
      }

      id = R.id.search_tab_edit_text;
      CustomEditText keywordSearchInputKeywordEditText = (CustomEditText) ViewBindings.findChildViewById(rootView, id);
      if (keywordSearchInputKeywordEditText == null) {
        break missingId;
      }

      id = R.id.search_tab_suggest;
      LinearLayout suggestContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (suggestContainer == null) {
        break missingId;
      }

      id = R.id.search_tab_suggestions;
      RecyclerView suggestionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (suggestionList == null) {
        break missingId;
      }

      id = R.id.search_tab_count;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.search_tab_menu;
      ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.search_tab_refresh;
      CustomSwipeRefreshLayout refreshLayout =
          (CustomSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_tab_tabs;
      TabLayout tabLayoutKeywordSearchView = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutKeywordSearchView == null) {
        break missingId;
      }

      id = R.id.search_tab_pager;
      SwipeSwitchableViewPager pager =
          (SwipeSwitchableViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded, so no field of the new binding is null.
      return new SearchTabBinding((CoordinatorLayout) rootView, backButton, appBar,
          headerContainer, actionButton, filterContainer, searchInput, chipContainer, resultList,
          emptyContainer, keywordSearchInputKeywordClearButton, keywordSearchInputKeywordEditText, suggestContainer, suggestionList, countText,
          menuButton, refreshLayout, tabLayoutKeywordSearchView, pager);
    }
    // Only a break leads here, so id is the first missing view, and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning a partial result keeps every public field non-null for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
