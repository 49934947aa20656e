/*
 * Gives typed access to the attendance footer's views, each looked up once by id when bind runs.
 * rootView and footerLayout hold the same view, so getRoot() and footerLayout are interchangeable.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelor.fr.R;

/** View binding for layout_attendance_footer (the included footer of the attendance screen). */
public final class AttendanceFooterBinding {
    private final LinearLayout rootView;

    public final LinearLayout footerLayout;
    public final TextView descriptionText;
    public final FrameLayout prizeButtonLayout;
    public final TextView prizeButtonText;
    public final ImageView prizeNewBadge;
    /**
     * A plain View: only its clicks and visibility are reachable through this type.
     */
    public final View prizeButton;

    private AttendanceFooterBinding(LinearLayout rootView, TextView descriptionText, FrameLayout prizeButtonLayout,
            TextView prizeButtonText, ImageView prizeNewBadge, View prizeButton) {
        this.rootView = rootView;
        // The footer is the include's root, whose id the include replaces.
        this.footerLayout = rootView;
        this.descriptionText = descriptionText;
        this.prizeButtonLayout = prizeButtonLayout;
        this.prizeButtonText = prizeButtonText;
        this.prizeNewBadge = prizeNewBadge;
        this.prizeButton = prizeButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * root must be a LinearLayout or the cast throws. findViewById returns null for an id not
     * under root, so a missing view leaves its field null instead of failing here.
     */
    public static AttendanceFooterBinding bind(View root) {
        return new AttendanceFooterBinding((LinearLayout) root,
                root.findViewById(R.id.description_text),
                root.findViewById(R.id.prize_button_layout),
                root.findViewById(R.id.prize_button_text),
                root.findViewById(R.id.prize_new_badge),
                root.findViewById(R.id.prize_button));
    }
}
