/*
 * Binds the stamp area of a card: the stamp layout, the start-challenge overlay and its button,
 * each found by id under a RelativeLayout root. bind is the only factory; it searches the three
 * ids in order and throws NullPointerException with the resource name of the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * Binding of the bingo card stamp area (layout item_stamp): the 4x4 mission stamps
 * (mission_stamp_1 .. mission_stamp_16, looked up by name by the card) and the start-challenge
 * overlay with its button.
 */
public final class ItemStampBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Kept as a plain View; the stamps inside it are not fields here, so any access to them goes
     * through this view.
     */
    @NonNull
    public final View missionStampLayoutView;
    @NonNull
    public final View startChallengeLayoutView;
    @NonNull
    public final Button startChallengeButton;

    private ItemStampBinding(@NonNull RelativeLayout rootView, @NonNull View missionStampLayoutView,
            @NonNull View startChallengeLayoutView, @NonNull Button startChallengeButton) {
        this.rootView = rootView;
        this.missionStampLayoutView = missionStampLayoutView;
        this.startChallengeLayoutView = startChallengeLayoutView;
        this.startChallengeButton = startChallengeButton;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStampBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.mission_stamp_layout_view;
            final View missionStampLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (missionStampLayoutView == null) {
                break missingId;
            }
            id = R.id.start_challenge_layout_view;
            final View startChallengeLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (startChallengeLayoutView == null) {
                break missingId;
            }
            id = R.id.start_challenge_button;
            // Only the button is cast explicitly; a non-Button view under this id throws
            // ClassCastException instead of the missing-view error.
            final Button startChallengeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (startChallengeButton == null) {
                break missingId;
            }
            // The root is cast to RelativeLayout only after all three children have been found.
            return new ItemStampBinding((RelativeLayout) rootView, missionStampLayoutView,
                    startChallengeLayoutView, startChallengeButton);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
