/*
 * Binds the views of fragment_daily_update_product. inflate builds the layout and hands its root
 * to bind, which looks up the tabs, the toolbar include and the pager by id. bind throws a
 * NullPointerException naming the first one missing; otherwise it stores all three with the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of fragment_daily_update_product: the included toolbar, the weekday tabs and the pager of
 * the weekday lists.
 */
public final class FragmentDailyUpdateProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A nested binding built from the include's root, so its own required ids must exist as well.
   */
  @NonNull
  public final LayoutSearchToolbarBinding toolbarContent;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDailyUpdateProductBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull LayoutSearchToolbarBinding toolbarContent, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbarContent = toolbarContent;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyUpdateProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDailyUpdateProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added below if asked, so that bind receives the
    // layout's root rather than the parent.
    View root = inflater.inflate(com.telnelor.fr.R.layout.fragment_daily_update_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDailyUpdateProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.telnelor.fr.R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.toolbar_content;
      // Fetched as a plain View because the nested binding takes the include's root itself.
      View toolbarContentView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContentView == null) {
        break missingId;
      }
      // A missing id inside the toolbar layout makes the nested bind throw, so view_pager is then
      // never looked up.
      LayoutSearchToolbarBinding toolbarContent = LayoutSearchToolbarBinding.bind(toolbarContentView);

      id = com.telnelor.fr.R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentDailyUpdateProductBinding((LinearLayout) rootView, tabLayout, toolbarContent, viewPager);
    }
    // id still holds the lookup that failed, so the message names that view by its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
