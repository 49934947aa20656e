package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for layouts with a header, a thumbnail, a title and a badge. Subclasses pass the four views
 * from their own mapped slots.
 */
public abstract class ImageTextItemBinding extends ViewDataBinding {
  @NonNull
  public final View headerView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badgeImage;

  protected ImageTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerView, ImageView thumbnailImage, TextView titleText, ImageView badgeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.thumbnailImage = thumbnailImage;
    this.titleText = titleText;
    this.badgeImage = badgeImage;
  }
}
