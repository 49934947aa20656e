/*
 * View binding for a layout whose root LinearLayout also serves as the container, so root and
 * container are the same object. inflate inflates without attaching, adds the view to parent only
 * when asked, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.IdIds;

public final class LinearItemBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout container;

  private LinearItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout container) {
    this.root = root;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated view as the returned root; attaching is handled by the check below.
    View root = inflater.inflate(IdIds.linearItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with a ClassCastException.
    LinearLayout container = (LinearLayout) rootView;

    return new LinearItemBinding((LinearLayout) rootView, container);
  }
}
