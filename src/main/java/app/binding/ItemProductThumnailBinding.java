/*
 * View binding for a product thumbnail: a FrameLayout root with the product image and two icon
 * image views. inflate builds the view unattached, adds it to the given parent on request, and
 * passes it to bind, which requires all three children and throws NullPointerException naming the
 * first id not found.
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

/**
 * Views of item_product_thumnail: the product image and its two corner icons.
 */
public final class ItemProductThumnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final ImageView waitFreeIcon;

  @NonNull
  public final ImageView smartoonIcon;

  private ItemProductThumnailBinding(@NonNull FrameLayout rootView, @NonNull ImageView productImage, @NonNull ImageView waitFreeIcon, @NonNull ImageView smartoonIcon) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.waitFreeIcon = waitFreeIcon;
    this.smartoonIcon = smartoonIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductThumnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductThumnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the thumbnail root itself, which bind casts to
    // FrameLayout; with attach true, inflate would return the parent instead.
    View root = inflater.inflate(com.telnelor.fr.R.layout.item_product_thumnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductThumnailBinding bind(@NonNull View rootView) {
    int id;
    // The lookups share one id variable that is set just before each search, so after a break it
    // holds the failing id; the icons are searched only once productImage is found.
    missingId: {
      id = com.telnelor.fr.R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.wait_free_icon;
      ImageView waitFreeIcon = ViewBindings.findChildViewById(rootView, id);
      if (waitFreeIcon == null) {
        break missingId;
      }

      id = com.telnelor.fr.R.id.smartoon_icon;
      ImageView smartoonIcon = ViewBindings.findChildViewById(rootView, id);
      if (smartoonIcon == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root is never searched, only cast.
      return new ItemProductThumnailBinding((FrameLayout) rootView, productImage, waitFreeIcon, smartoonIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
