/*
 * Inflates or wraps the banner row layout and checks that its banner image exists before handing
 * back the root and the image.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnelor.fr.R;

/**
 * View binding of fragment_main_etc_grid_list_recycler_view_footer_banner: one banner image row of
 * the my page list.
 */
public final class BannerItemBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView bannerImage;

  private BannerItemBinding(@NonNull FrameLayout root, @NonNull ImageView bannerImage) {
    this.root = root;
    this.bannerImage = bannerImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply, then adds the view by hand;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main_etc_grid_list_recycler_view_footer_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerItemBinding bind(@NonNull View rootView) {
    ImageView bannerImage = rootView.findViewById(R.id.banner_image);
    // A missing image fails here at bind time instead of at first use.
    if (bannerImage == null) {
      throw new NullPointerException("Missing required view with ID: banner_image");
    }
    // The root must be a FrameLayout or the cast throws ClassCastException.
    return new BannerItemBinding((FrameLayout) rootView, bannerImage);
  }
}
