/*
 * View binding for a layout whose root view is itself the image view, so root and imageView are
 * the same object. inflate inflates without attaching, adds the view to parent only when asked,
 * and then wraps it through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.IdIds;

import com.telnelor.fr.view.ResizableCustomImageView;

public final class ImageItemBinding2 {
  @NonNull
  private final ResizableCustomImageView root;

  @NonNull
  public final ResizableCustomImageView imageView;

  private ImageItemBinding2(@NonNull ResizableCustomImageView root,
      @NonNull ResizableCustomImageView imageView) {
    this.root = root;
    this.imageView = imageView;
  }

  @NonNull
  public ResizableCustomImageView getRoot() {
    return root;
  }

  @NonNull
  public static ImageItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated view itself rather than the parent;
    // attaching is done separately below.
    View root = inflater.inflate(IdIds.imageItemTwo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding2 bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with the message "rootView" before any cast is
    // tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a ResizableCustomImageView; any other root view type fails this cast.
    ResizableCustomImageView imageView = (ResizableCustomImageView) rootView;

    return new ImageItemBinding2((ResizableCustomImageView) rootView, imageView);
  }
}
