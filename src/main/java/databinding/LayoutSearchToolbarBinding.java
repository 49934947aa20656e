/*
 * Binds layout_search_toolbar's back button, type title and search button to typed fields. It
 * follows the same steps as the other bindings: inflate builds the tree, and bind finds each child
 * by id in a fixed order. bind throws on the first child it cannot find, naming that id. The root
 * must be a LinearLayout because bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views of layout_search_toolbar, the toolbar of the product list screens: the back button, the
 * list type title and the search button.
 */
public final class LayoutSearchToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout and not just a View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView bmTypeText;

  @NonNull
  public final ImageView searchButton;

  /**
   * Private, so bind is the only way to create an instance, and every field is set to a view that
   * was found.
   */
  private LayoutSearchToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView bmTypeText, @NonNull ImageView searchButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bmTypeText = bmTypeText;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is only used to work out layout parameters here. attachToParent then adds the
    // view itself, which throws if parent is null.
    View root = inflater.inflate(com.telnelor.fr.R.layout.layout_search_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchToolbarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the failure path after the labelled block can report which
    // view is missing.
    int id;
    missingId: {
      id = com.telnelor.fr.R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.bm_type_text;
      TextView bmTypeText = ViewBindings.findChildViewById(rootView, id);
      if (bmTypeText == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.search_button;
      ImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // Reached only after all three lookups found their views.
      return new LayoutSearchToolbarBinding((LinearLayout) rootView, backButton, bmTypeText, searchButton);
    }
    // Used only when a break left the block. The resource name of the last id tried becomes part
    // of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
