/*
 * View binding for the image block of an info item: a FrameLayout root holding a resizable
 * thumbnail and two image views. It is built either by inflate, which inflates unattached and
 * optionally adds the root to a parent, or by bind on an existing root, which is how
 * ItemInfoBinding builds its nested block. The lookups run in a fixed order, and the first id not
 * found is reported in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telnelor.fr.view.ResizableCustomImageView;

/**
 * Views of item_info_image_block: the thumbnail and its two badge images.
 */
public final class ItemInfoImageBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ResizableCustomImageView thumbnail;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  private ItemInfoImageBlockBinding(@NonNull FrameLayout rootView, @NonNull ResizableCustomImageView thumbnail, @NonNull ImageView leftImage, @NonNull ImageView rightImage) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoImageBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoImageBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params, and the root returned is
    // always the inflated FrameLayout itself; attaching happens separately below.
    View root = inflater.inflate(com.telnelor.fr.R.layout.item_info_image_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoImageBlockBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed, which the message below names; e.g. a
    // missing left image gives a name ending in id/item_info_left_image.
    missingId: {
      id = com.telnelor.fr.R.id.item_info_thumbnail;
      ResizableCustomImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.item_info_left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.item_info_right_image;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      return new ItemInfoImageBlockBinding((FrameLayout) rootView, thumbnail, leftImage, rightImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
