/*
 * View-binding holder for a weekly mission block. Its LinearLayout root contains a resizable
 * thumbnail, a title, a reward card with its text, a progress text and a WeeklyMissionLayout.
 * inflate creates the layout unattached, adds it to the parent if asked and calls bind. bind finds
 * five children by id in order, throws with the resource name of the first missing id, and reuses
 * the root itself as contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

import com.telnelor.fr.view.ResizableCustomImageView;
import com.telnelor.fr.view.WeeklyMissionLayout;

public final class WeeklyMissionBinding2 {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the private rootView: bind assigns the cast root here instead of looking up a
     * child.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final WeeklyMissionLayout missionLayout;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final FrameLayout rewardCard;

    @NonNull
    public final TextView rewardText;

    @NonNull
    public final ResizableCustomImageView thumbnailImage;

    @NonNull
    public final TextView titleText;

    private WeeklyMissionBinding2(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull WeeklyMissionLayout missionLayout,
            @NonNull TextView progressText, @NonNull FrameLayout rewardCard,
            @NonNull TextView rewardText, @NonNull ResizableCustomImageView thumbnailImage,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.missionLayout = missionLayout;
        this.progressText = progressText;
        this.rewardCard = rewardCard;
        this.rewardText = rewardText;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeeklyMissionBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the parent only supplies LayoutParams; attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(IdIds.layoutWeeklyMission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeeklyMissionBinding2 bind(@NonNull View rootView) {
        // After a break this names the first missing view; with the thumbnail and title present
        // but no reward card, the message ends with the resource name of
        // ResourceIds.weeklyMissionRewardCard.
        int id;
        missingId: {
            id = ResourceIds.weeklyMissionThumbnail;
            ResizableCustomImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            // The cast happens between lookups, so a root that is not a LinearLayout throws
            // ClassCastException only after the thumbnail is found; a missing thumbnail is
            // reported first.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = ResourceIds.weeklyMissionTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.weeklyMissionRewardCard;
            FrameLayout rewardCard = ViewBindings.findChildViewById(rootView, id);
            if (rewardCard == null) {
                break missingId;
            }

            id = ResourceIds.weeklyMissionRewardText;
            TextView rewardText = ViewBindings.findChildViewById(rootView, id);
            if (rewardText == null) {
                break missingId;
            }

            id = ResourceIds.weeklyMissionProgressText;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = ResourceIds.weeklyMissionLayout;
            // findChildViewById searches only below rootView, so the root itself cannot satisfy
            // even this last id.
            WeeklyMissionLayout missionLayout = ViewBindings.findChildViewById(rootView, id);
            if (missionLayout == null) {
                break missingId;
            }

            return new WeeklyMissionBinding2((LinearLayout) rootView, contentLayout, missionLayout,
                    progressText, rewardCard, rewardText, thumbnailImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
