/*
 * Wraps an inflated anchor overlay layout whose root is itself the balloon anchor overlay view, so
 * the binding holds that one view under two fields. inflate builds the view and delegates to bind,
 * which checks and casts the root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skydoves.balloon.overlay.BalloonAnchorOverlayView;

import resources.Layouts;

public final class AnchorOverlayBinding {
  private final BalloonAnchorOverlayView overlayViewRoot;

  public final BalloonAnchorOverlayView overlayView;

  private AnchorOverlayBinding(BalloonAnchorOverlayView overlayViewRoot,
      BalloonAnchorOverlayView overlayView) {
    this.overlayViewRoot = overlayViewRoot;
    this.overlayView = overlayView;
  }

  /**
   * Returns the private root field, which is the same object as the public overlayView field.
   */
  public BalloonAnchorOverlayView getOverlayView() {
    return overlayViewRoot;
  }

  public static AnchorOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so bind runs on the bare root. When attachToParent is true the
    // root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(Layouts.anchorOverlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AnchorOverlayBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a BalloonAnchorOverlayView.
    BalloonAnchorOverlayView overlayViewRoot = (BalloonAnchorOverlayView) rootView;
    return new AnchorOverlayBinding(overlayViewRoot, overlayViewRoot);
  }
}
