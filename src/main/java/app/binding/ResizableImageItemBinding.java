/*
 * Finds and holds the views of a LinearLayout-rooted image item: a title, a
 * ResizableCustomImageView and a caption. bind resolves the three required ids in order and throws
 * at the first one missing, naming it by resource name. inflate inflates without attaching,
 * optionally adds the root to parent, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelor.fr.view.ResizableCustomImageView;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class ResizableImageItemBinding {

  private final LinearLayout root;

  public final TextView titleText;

  public final ResizableCustomImageView thumbnailView;

  public final TextView captionText;

  private ResizableImageItemBinding(LinearLayout root, TextView titleText,
      ResizableCustomImageView thumbnailView, TextView captionText) {
    this.root = root;
    this.titleText = titleText;
    this.thumbnailView = thumbnailView;
    this.captionText = captionText;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Order is title, thumbnail, caption; id always holds the id of the lookup that broke out of the
   * block.
   */
  public static ResizableImageItemBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.imageItemTitleText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.imageItemThumbnailView;
      ResizableCustomImageView thumbnailView = ViewBindings.findChildViewById(view, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = ResourceIds.imageItemCaptionText;
      TextView captionText = ViewBindings.findChildViewById(view, id);
      if (captionText == null) {
        break missingId;
      }

      // The cast requires the given view to be the LinearLayout root of this layout.
      return new ResizableImageItemBinding((LinearLayout) view, titleText, thumbnailView,
          captionText);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ResizableImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached keeps the layout root as the return value so bind gets the right view.
    View root = inflater.inflate(LayoutIds.resizableImageItem, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
