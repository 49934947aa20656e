/*
 * Binds an inflated product view layout whose FrameLayout root holds an icon, a radius layout, an
 * overlay frame, a vector text view and a container frame, each found by resource id. inflate
 * creates the view and calls bind. bind looks the children up in a fixed order and builds the
 * binding only when all five are found; otherwise it throws NullPointerException naming the first
 * missing one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.skydoves.balloon.radius.RadiusLayout;
import com.skydoves.balloon.vectortext.VectorTextView;

import resources.Layouts;
import resources.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ProductViewBinding {
  private final FrameLayout rootLayout;

  public final FrameLayout contentLayout;

  public final AppCompatImageView iconView;

  public final RadiusLayout radiusLayout;

  public final FrameLayout overlayLayout;

  public final VectorTextView textView;

  public final FrameLayout containerLayout;

  private ProductViewBinding(FrameLayout rootLayout, FrameLayout contentLayout,
      AppCompatImageView iconView, RadiusLayout radiusLayout, FrameLayout overlayLayout,
      VectorTextView textView, FrameLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.radiusLayout = radiusLayout;
    this.overlayLayout = overlayLayout;
    this.textView = textView;
    this.containerLayout = containerLayout;
  }

  /**
   * Returns the root frame, which bind also stores as contentLayout.
   */
  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  public static ProductViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the lookups run on the bare root. Attaching afterwards with a null
    // parent would throw NullPointerException.
    View root = inflater.inflate(Layouts.productView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductViewBinding bind(View rootView) {
    // The cast throws ClassCastException if the root is not a FrameLayout.
    FrameLayout rootLayout = (FrameLayout) rootView;
    // id holds the view currently looked up, so a missing one can be reported
    int id = ViewIds.iconView;
    // Each lookup runs only if the one before it succeeded, so when control falls out of the
    // nesting, id holds the first id whose view was missing. For example, if iconView and
    // radiusLayout are found but overlayLayout is not, id equals ViewIds.overlayLayout at the
    // throw.
    AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
    if (iconView != null) {
      id = ViewIds.radiusLayout;
      RadiusLayout radiusLayout = (RadiusLayout) ViewBindings.findChildViewById(rootView, id);
      if (radiusLayout != null) {
        id = ViewIds.overlayLayout;
        FrameLayout overlayLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (overlayLayout != null) {
          id = ViewIds.textView;
          VectorTextView textView = (VectorTextView) ViewBindings.findChildViewById(rootView, id);
          if (textView != null) {
            id = ViewIds.containerLayout;
            FrameLayout containerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout != null) {
              // The root is passed twice, filling both the private root field and the public
              // contentLayout.
              return new ProductViewBinding(rootLayout, rootLayout, iconView, radiusLayout,
                  overlayLayout, textView, containerLayout);
            }
          }
        }
      }
    }

    // Reports the missing view by its resource name, looked up through the root's Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
