/*
 * Inflates or binds the stamp card screen and keeps its views as fields. Both inflate overloads
 * end in bind, which does every id lookup once. The footer becomes a nested
 * AttendanceFooterBinding whose lookups are limited to the included view's subtree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnelor.fr.R;
import com.telnelor.fr.event.attendance.AttendanceStampView;

/** View binding for activity_attendance_stamp (the attendance stamp card screen). */
public final class AttendanceStampBinding {
    private final FrameLayout rootView;

    public final FrameLayout container;
    public final LinearLayout bottomBar;
    public final ImageButton closeButton;
    public final ImageView headerImage;
    public final AttendanceStampView attendanceStamp;
    /**
     * Holds its own root and views, found only under the view with id included_layout.
     */
    public final AttendanceFooterBinding includedLayout;

    private AttendanceStampBinding(FrameLayout rootView, LinearLayout bottomBar, ImageButton closeButton,
            ImageView headerImage, AttendanceStampView attendanceStamp, AttendanceFooterBinding includedLayout) {
        this.rootView = rootView;
        this.container = rootView;
        this.bottomBar = bottomBar;
        this.closeButton = closeButton;
        this.headerImage = headerImage;
        this.attendanceStamp = attendanceStamp;
        this.includedLayout = includedLayout;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static AttendanceStampBinding inflate(LayoutInflater inflater) {
        // Without a parent, the layout_ attributes of the layout's root are not applied.
        return bind(inflater.inflate(R.layout.activity_attendance_stamp, null, false));
    }

    public static AttendanceStampBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the layout root instead of parent,
        // which bind needs. The view is then added by hand, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_attendance_stamp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AttendanceStampBinding bind(View root) {
        // root must be a FrameLayout. If no view with id included_layout exists, the footer's bind
        // gets null and fails when it looks up its views.
        return new AttendanceStampBinding((FrameLayout) root,
                root.findViewById(R.id.bottom_bar),
                root.findViewById(R.id.close_button),
                root.findViewById(R.id.header_image),
                root.findViewById(R.id.attendance_stamp),
                AttendanceFooterBinding.bind(root.findViewById(R.id.included_layout)));
    }
}
