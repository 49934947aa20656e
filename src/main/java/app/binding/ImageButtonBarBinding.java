/*
 * Provides plain view binding, without data binding, for a FrameLayout that contains six
 * ImageButtons. inflate always inflates detached and attaches afterwards when asked, then bind
 * looks up each button by id in a fixed order. The first missing button aborts the lookup through
 * a labeled block break, and its resource name goes into a NullPointerException. On success the
 * root FrameLayout is stored twice, as the private root and as the public frameLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

public final class ImageButtonBarBinding {
  /**
   * Returned by getRoot; it is the same object as frameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton button1;

  @NonNull
  public final ImageButton button2;

  @NonNull
  public final ImageButton button3;

  @NonNull
  public final ImageButton button4;

  @NonNull
  public final ImageButton button5;

  @NonNull
  public final ImageButton button6;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * frameLayout comes third in the parameter list, right after button1, which is the order bind
   * passes it in.
   */
  private ImageButtonBarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton button1,
      @NonNull FrameLayout frameLayout, @NonNull ImageButton button2, @NonNull ImageButton button3,
      @NonNull ImageButton button4, @NonNull ImageButton button5, @NonNull ImageButton button6) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.frameLayout = frameLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent,
    // which bind needs; attachment is done by hand next.
    View root = inflater.inflate(IdIds.imageButtonBar, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageButtonBarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the code after the block can name whichever view was
    // missing.
    int id;
    missingId: {
      id = ResourceIds.imageButton1;
      ImageButton button1 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a FrameLayout throws a
      // ClassCastException.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = ResourceIds.imageButton2;
      ImageButton button2 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = ResourceIds.imageButton3;
      ImageButton button3 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = ResourceIds.imageButton4;
      ImageButton button4 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = ResourceIds.imageButton5;
      ImageButton button5 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = ResourceIds.imageButton6;
      ImageButton button6 = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      return new ImageButtonBarBinding(frameLayout, button1, frameLayout, button2,
          button3, button4, button5, button6);
    }
    // Reached only through a break. For example, if imageButton3 is absent, id still holds
    // ResourceIds.imageButton3 and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
