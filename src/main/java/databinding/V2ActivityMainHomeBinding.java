/*
 * Binds the twelve children of v2_activity_main_home to typed fields for the home screen's menu
 * bar and content area. inflate builds the tree, and bind looks up the children by id in field
 * order and throws on the first one that is absent. Fields typed as plain View accept whatever
 * view class the layout puts at that id. Fields typed as ImageView require that class. The root is
 * cast to LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of v2_activity_main_home: the top menu bar over the home content.
 */
public final class V2ActivityMainHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so the layout may use any view class here without breaking bind.
   */
  @NonNull
  public final View actionBar;

  @NonNull
  public final View contentView;

  @NonNull
  public final ImageView fakeBackground;

  @NonNull
  public final View fakeMenuComic;

  @NonNull
  public final View fakeMenuSmartoon;

  @NonNull
  public final ImageView menuAll;

  @NonNull
  public final View menuAllArea;

  @NonNull
  public final ImageView menuComic;

  @NonNull
  public final ImageView menuSearch;

  @NonNull
  public final View menuSearchArea;

  @NonNull
  public final ImageView menuSmartoon;

  @NonNull
  public final View unscrolledView;

  /**
   * Private; bind calls it once every lookup has returned non-null.
   */
  private V2ActivityMainHomeBinding(@NonNull LinearLayout rootView, @NonNull View actionBar, @NonNull View contentView, @NonNull ImageView fakeBackground, @NonNull View fakeMenuComic, @NonNull View fakeMenuSmartoon, @NonNull ImageView menuAll, @NonNull View menuAllArea, @NonNull ImageView menuComic, @NonNull ImageView menuSearch, @NonNull View menuSearchArea, @NonNull ImageView menuSmartoon, @NonNull View unscrolledView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contentView = contentView;
    this.fakeBackground = fakeBackground;
    this.fakeMenuComic = fakeMenuComic;
    this.fakeMenuSmartoon = fakeMenuSmartoon;
    this.menuAll = menuAll;
    this.menuAllArea = menuAllArea;
    this.menuComic = menuComic;
    this.menuSearch = menuSearch;
    this.menuSearchArea = menuSearchArea;
    this.menuSmartoon = menuSmartoon;
    this.unscrolledView = unscrolledView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static V2ActivityMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2ActivityMainHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by hand after inflation, so a true attachToParent with a null parent
    // throws a NullPointerException.
    View root = inflater.inflate(com.telnelor.fr.R.layout.v2_activity_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static V2ActivityMainHomeBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the failure path reports the id of the first view that was not
    // found.
    int id;
    missingId: {
      id = com.telnelor.fr.R.id.action_bar;
      // For a View field the inferred type is View, so only a missing id can fail this step.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.fake_background;
      // Assigning to an ImageView casts the result. A view of another class at this id throws
      // ClassCastException instead of the missing-view exception.
      ImageView fakeBackground = ViewBindings.findChildViewById(rootView, id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.fake_menu_comic;
      View fakeMenuComic = ViewBindings.findChildViewById(rootView, id);
      if (fakeMenuComic == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.fake_menu_smartoon;
      View fakeMenuSmartoon = ViewBindings.findChildViewById(rootView, id);
      if (fakeMenuSmartoon == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_all;
      ImageView menuAll = ViewBindings.findChildViewById(rootView, id);
      if (menuAll == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_all_area;
      View menuAllArea = ViewBindings.findChildViewById(rootView, id);
      if (menuAllArea == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_comic;
      ImageView menuComic = ViewBindings.findChildViewById(rootView, id);
      if (menuComic == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_search;
      ImageView menuSearch = ViewBindings.findChildViewById(rootView, id);
      if (menuSearch == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_search_area;
      View menuSearchArea = ViewBindings.findChildViewById(rootView, id);
      if (menuSearchArea == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.menu_smartoon;
      ImageView menuSmartoon = ViewBindings.findChildViewById(rootView, id);
      if (menuSmartoon == null) {
        break missingId;
      }

      // Last lookup; if it fails, the message names unscrolled_view.
      id = com.telnelor.fr.R.id.unscrolled_view;
      View unscrolledView = ViewBindings.findChildViewById(rootView, id);
      if (unscrolledView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The root cast requires the layout's top
      // element to be a LinearLayout.
      return new V2ActivityMainHomeBinding((LinearLayout) rootView, actionBar, contentView, fakeBackground, fakeMenuComic, fakeMenuSmartoon, menuAll, menuAllArea, menuComic, menuSearch, menuSearchArea, menuSmartoon, unscrolledView);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
