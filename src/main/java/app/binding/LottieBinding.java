/*
 * View binding whose layout root is a single LottieAnimationView with no child views, so bind only
 * checks the root and wraps it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;

/**
 * View binding of account_connect_description_item: one page of the connect description pager,
 * whose root is the Lottie animation view itself.
 */
public final class LottieBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  private LottieBinding(@NonNull LottieAnimationView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the animation view itself is returned; the parent, if given, only
    // supplies layout params unless attachToParent adds the view afterwards.
    View root = inflater.inflate(com.telnelor.fr.R.layout.account_connect_description_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieBinding bind(@NonNull View rootView) {
    // Null fails here with a NullPointerException whose message is rootView; a root of another
    // view type fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LottieBinding((LottieAnimationView) rootView);
  }
}
