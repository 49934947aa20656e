/*
 * View binding for an info item: a nested image-block binding plus three text views, all required.
 * inflate inflates without attaching, adds the root to the parent itself when asked, then hands
 * the root to bind; bind finds each child by id in order and throws NullPointerException naming
 * the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.binding.ItemInfoImageBlockBinding;

/**
 * Views of item_info: the image block, title, subtitle and count texts.
 */
public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemInfoImageBlockBinding imageBlock;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  private ItemInfoBinding(@NonNull LinearLayout rootView, @NonNull ItemInfoImageBlockBinding imageBlock, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView countText) {
    this.rootView = rootView;
    this.imageBlock = imageBlock;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params while still returning the
    // item root; attaching is left to the explicit addView below.
    View root = inflater.inflate(com.telnelor.fr.R.layout.item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.telnelor.fr.R.id.item_info_image_block;
      View imageBlockView = ViewBindings.findChildViewById(rootView, id);
      if (imageBlockView == null) {
        break missingId;
      }
      // The nested binding is built from the found block view before the texts are searched, so a
      // block missing one of its own children throws from ItemInfoImageBlockBinding.bind, naming
      // that inner id.
      ItemInfoImageBlockBinding imageBlock = ItemInfoImageBlockBinding.bind(imageBlockView);

      id = com.telnelor.fr.R.id.item_info_title;
      // findChildViewById is generic, so no cast is written; a view of another type under this id
      // fails with ClassCastException at this assignment.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.item_info_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.item_info_count;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      return new ItemInfoBinding((LinearLayout) rootView, imageBlock, titleText, subtitleText, countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
