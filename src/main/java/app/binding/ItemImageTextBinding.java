/*
 * Finds the title, image and subtitle children of a LinearLayout root by id and holds them in
 * public fields, failing at once when any of them is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res.R;
import com.telnelor.fr.view.ResizableCustomImageView;

public final class ItemImageTextBinding {
  private final LinearLayout rootLayout;

  public final TextView titleView;

  public final ResizableCustomImageView imageView;

  public final TextView subtitleView;

  private ItemImageTextBinding(LinearLayout rootLayout,
      TextView titleView, ResizableCustomImageView imageView,
      TextView subtitleView) {
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
  }

  /**
   * Lookups run in title, image, subtitle order and stop at the first null. The root is cast to
   * LinearLayout, so a root of another type throws ClassCastException instead.
   */
  public static ItemImageTextBinding bind(View rootView) {
    // id holds the first child view that could not be found
    int id = R.id.title_text;
    TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (titleView != null) {
      id = R.id.image_view;
      ResizableCustomImageView imageView = (ResizableCustomImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView != null) {
        id = R.id.sub_title_text;
        TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleView != null) {
          return new ItemImageTextBinding((LinearLayout) rootView, titleView, imageView, subtitleView);
        }
      }
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
