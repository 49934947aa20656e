/*
 * View binding for one pick item: a FrameLayout root holding a single resizable image view.
 * inflate inflates unattached, adds the root to the parent on request and calls bind, which throws
 * NullPointerException naming the image's id if that view is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Views of picks_item: one pick image.
 */
public final class PicksItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ResizableCustomImageView picksSpecialImageView;

  private PicksItemBinding(@NonNull FrameLayout rootView, @NonNull ResizableCustomImageView picksSpecialImageView) {
    this.rootView = rootView;
    this.picksSpecialImageView = picksSpecialImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicksItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicksItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(com.telnelor.fr.R.layout.picks_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicksItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block still works the same way: a break carries the failing
    // id to the message below.
    missingId: {
      id = com.telnelor.fr.R.id.picks_special_image_view;
      ResizableCustomImageView picksSpecialImageView = ViewBindings.findChildViewById(rootView, id);
      if (picksSpecialImageView == null) {
        break missingId;
      }

      // The root is never searched, only cast, so a root that is not a FrameLayout throws
      // ClassCastException.
      return new PicksItemBinding((FrameLayout) rootView, picksSpecialImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
