/*
 * Binds the sixteen header and mission-popup views under a root into one immutable holder. bind
 * reads ids from a table in field order, stores each found view at the same index of an array, and
 * stops with a NullPointerException at the first id not found; the private constructor then casts
 * slot n to the type of the n-th field. The id table and the constructor's indices are linked only
 * by position, so adding, removing or reordering a view means changing the table, the field list
 * and the constructor together.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding of the bingo card header (layout item_header): card logo, title, expiry, user status,
 * terms link and the mission info popup that opens over the card.
 */
public final class ItemHeaderBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView bingoCardLogo;
    @NonNull
    public final TextView bingoCardTitle;
    @NonNull
    public final TextView bingoCardExpiredAtInfo;
    @NonNull
    public final TextView bingoUserStatusMessage;
    @NonNull
    public final View bingoCardTermsLink;
    @NonNull
    public final TextView bingoCardTermsLinkText;
    @NonNull
    public final FrameLayout missionInfoPopupView;
    @NonNull
    public final View missionInfoPopupViewBackground;
    @NonNull
    public final ImageView missionInfoPopupViewMissionViewNum;
    @NonNull
    public final ImageView missionInfoPopupViewUserMissionStatusInfo;
    @NonNull
    public final TextView missionInfoPopupViewMissionDescription;
    @NonNull
    public final ImageView missionInfoPopupViewMissionProgressRateIcon;
    @NonNull
    public final TextView missionInfoPopupViewMissionProgressRateInfo;
    @NonNull
    public final View missionInfoPopupViewMissionInfoLayout;
    @NonNull
    public final ImageView missionInfoPopupViewMissionTitle;
    @NonNull
    public final View missionInfoPopupViewMissionTitleForBonus;

    /**
     * Receives views that bind has already checked are non-null; slots 4, 7, 13 and 15 stay plain
     * View, while the other casts throw ClassCastException if the layout has a different widget
     * type under that id.
     */
    private ItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.bingoCardLogo = (ImageView) views[0];
        this.bingoCardTitle = (TextView) views[1];
        this.bingoCardExpiredAtInfo = (TextView) views[2];
        this.bingoUserStatusMessage = (TextView) views[3];
        this.bingoCardTermsLink = views[4];
        this.bingoCardTermsLinkText = (TextView) views[5];
        this.missionInfoPopupView = (FrameLayout) views[6];
        this.missionInfoPopupViewBackground = views[7];
        this.missionInfoPopupViewMissionViewNum = (ImageView) views[8];
        this.missionInfoPopupViewUserMissionStatusInfo = (ImageView) views[9];
        this.missionInfoPopupViewMissionDescription = (TextView) views[10];
        this.missionInfoPopupViewMissionProgressRateIcon = (ImageView) views[11];
        this.missionInfoPopupViewMissionProgressRateInfo = (TextView) views[12];
        this.missionInfoPopupViewMissionInfoLayout = views[13];
        this.missionInfoPopupViewMissionTitle = (ImageView) views[14];
        this.missionInfoPopupViewMissionTitleForBonus = views[15];
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Same order as the fields; the first id not found is named in the exception.
        final int[] ids = {
                R.id.bingo_card_logo,
                R.id.bingo_card_title,
                R.id.bingo_card_expired_at_info,
                R.id.bingo_user_status_message,
                R.id.bingo_card_terms_link,
                R.id.bingo_card_terms_link_text,
                R.id.mission_info_popup_view,
                R.id.mission_info_popup_view_background,
                R.id.mission_info_popup_view_mission_view_num,
                R.id.mission_info_popup_view_user_mission_status_info,
                R.id.mission_info_popup_view_mission_description,
                R.id.mission_info_popup_view_mission_progress_rate_icon,
                R.id.mission_info_popup_view_mission_progress_rate_info,
                R.id.mission_info_popup_view_mission_info_layout,
                R.id.mission_info_popup_view_mission_title,
                R.id.mission_info_popup_view_mission_title_for_bonus
        };
        // Sized from the id table, so it has exactly the 16 slots, 0 to 15, that the constructor
        // reads.
        final View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Throws on the first gap, so later ids are not searched; e.g. if
            // mission_info_popup_view is absent the message names it even when views after it are
            // missing too.
            if (views[i] == null) {
                final String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root cast is unchecked until here, so a root that is not a LinearLayout fails only
        // after all sixteen lookups have succeeded.
        return new ItemHeaderBinding((LinearLayout) rootView, views);
    }
}
