/*
 * View-binding holder for a video item with a ConstraintLayout root: a VideoView, a title, a
 * thumbnail, a duration text, a count text and a play image. inflate builds the layout unattached,
 * adds it to the parent only when asked, then calls bind. bind resolves the six children by id,
 * starting with the VideoView, and throws with the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

public final class VideoPlayerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final ImageView thumbImage;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final VideoView videoView;

    /**
     * Private, so only bind creates instances and every field is non-null.
     */
    private VideoPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView countText,
            @NonNull TextView durationText, @NonNull ImageView playImage,
            @NonNull ImageView thumbImage, @NonNull AppCompatTextView titleText,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.countText = countText;
        this.durationText = durationText;
        this.playImage = playImage;
        this.thumbImage = thumbImage;
        this.titleText = titleText;
        this.videoView = videoView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the parent only supplies LayoutParams; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(IdIds.layoutVideoPlayer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // After a break this holds the first id that was not found; if the VideoView and the title
        // resolve but the thumbnail does not, the exception names ResourceIds.videoThumbImage and
        // no later id is looked up.
        int id;
        missingId: {
            id = ResourceIds.videoView;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = ResourceIds.videoTitleText;
            // titleText must be an AppCompatTextView; the implicit cast at this assignment throws
            // ClassCastException for any other view class under this id.
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.videoThumbImage;
            ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = ResourceIds.videoDurationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ResourceIds.videoCountText;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ResourceIds.videoPlayImage;
            ImageView playImage = ViewBindings.findChildViewById(rootView, id);
            if (playImage == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when bind is given a root that is not a
            // ConstraintLayout.
            return new VideoPlayerBinding((ConstraintLayout) rootView, countText, durationText,
                    playImage, thumbImage, titleText, videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
