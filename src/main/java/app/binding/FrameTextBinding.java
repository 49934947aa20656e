/*
 * View-binding holder for a FrameLayout root with a title and a subtitle TextView. bind looks up
 * each child by id and either returns a holder over the views it found or throws with the first id
 * it could not find; there is no inflate method, so callers pass a view that is already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.ResourceIds;

public final class FrameTextBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull TextView subtitleText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so a break leaves it on the first missing view;
        // if the subtitle is found but the title is not, the exception carries the title's
        // resource name.
        missingId: {
            id = ResourceIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.frameTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails this cast with ClassCastException.
            return new FrameTextBinding((FrameLayout) rootView, subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
