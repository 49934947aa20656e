/*
 * Finds and holds the views of a ConstraintLayout-rooted player overlay: a VideoView, two
 * ImageViews and three TextViews. bind looks up six required ids in a fixed order, and the first
 * one not found ends the lookups with a NullPointerException naming that id. inflate inflates the
 * layout unattached, optionally adds it to parent, then hands the root to bind. The constructor is
 * private, so every instance comes from bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import app.res.ResourceIds;
import androidx.viewbinding.ViewBindings;

public final class PlayerOverlayBinding {

  private final ConstraintLayout root;

  public final VideoView videoView;

  public final TextView titleText;

  public final ImageView thumbnailView;

  public final TextView subtitleText;

  public final TextView labelText;

  public final ImageView iconView;

  private PlayerOverlayBinding(ConstraintLayout root, VideoView videoView, TextView titleText,
      ImageView thumbnailView, TextView subtitleText, TextView labelText, ImageView iconView) {
    this.root = root;
    this.videoView = videoView;
    this.titleText = titleText;
    this.thumbnailView = thumbnailView;
    this.subtitleText = subtitleText;
    this.labelText = labelText;
    this.iconView = iconView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Lookup order is video, title, thumbnail, subtitle, label, then icon. id is reassigned before
   * each lookup, so after a break it names the first view that was absent.
   */
  public static PlayerOverlayBinding bind(View view) {
    int id;
    missingId: {
      id = ResourceIds.playerVideoView;
      VideoView videoView = ViewBindings.findChildViewById(view, id);
      if (videoView == null) {
        break missingId;
      }

      id = ResourceIds.playerTitleText;
      TextView titleText = ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.playerThumbnailView;
      ImageView thumbnailView = ViewBindings.findChildViewById(view, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = ResourceIds.playerSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(view, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.playerLabelText;
      TextView labelText = ViewBindings.findChildViewById(view, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.playerIconView;
      ImageView iconView = ViewBindings.findChildViewById(view, id);
      if (iconView == null) {
        break missingId;
      }

      // The cast requires the bound view to be the ConstraintLayout root of this layout; any other
      // root type throws ClassCastException.
      return new PlayerOverlayBinding((ConstraintLayout) view, videoView, titleText, thumbnailView,
          subtitleText, labelText, iconView);
    }
    // getResourceName converts the failed id to a readable name, and throws if the id is not a
    // known resource.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlayerOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate from returning parent; attaching is done separately below.
    View root = inflater.inflate(LayoutIds.playerOverlay, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
