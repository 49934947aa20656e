/*
 * View binding for triple_item: a linear layout whose three children are included layouts, each
 * wrapped in its own FrameTextBinding. inflate inflates without attaching, adds the root to the
 * parent when asked, and then calls bind. bind looks up the first, second and third items in turn
 * and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class TripleItemBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final FrameTextBinding thumbnail01;
    @NonNull
    public final FrameTextBinding thumbnail02;
    @NonNull
    public final FrameTextBinding thumbnail03;
    private TripleItemBinding(@NonNull LinearLayout rootLayout, @NonNull FrameTextBinding thumbnail01,
            @NonNull FrameTextBinding thumbnail02, @NonNull FrameTextBinding thumbnail03) {
        this.rootLayout = rootLayout;
        this.thumbnail01 = thumbnail01;
        this.thumbnail02 = thumbnail02;
        this.thumbnail03 = thumbnail03;
    }
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }
    @NonNull
    public static TripleItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating detached keeps root as the layout's own view, the one bind expects to be a
        // LinearLayout.
        final View root = inflater.inflate(R.layout.triple_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TripleItemBinding.bind(root);
    }
    @NonNull
    public static TripleItemBinding bind(@NonNull final View rootView) {
        // id holds the view id looked up last, so a missing view is reported by its own name
        int id;
        // A failed lookup breaks out to the throw below. The return inside is reached only when
        // all three items exist.
        missingId: {
            id = R.id.first_item;
            final View thumbnail01 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail01 == null) {
                break missingId;
            }
            // The field thumbnail01 holds the binding of first_item, not the bare view, and the
            // second and third items follow the same pattern.
            final FrameTextBinding binding_firstItem = FrameTextBinding.bind(thumbnail01);
            id = R.id.second_item;
            final View thumbnail02 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail02 == null) {
                break missingId;
            }
            final FrameTextBinding binding_secondItem = FrameTextBinding.bind(thumbnail02);
            id = R.id.third_item;
            final View thumbnail03 = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail03 == null) {
                break missingId;
            }
            final FrameTextBinding binding_thirdItem = FrameTextBinding.bind(thumbnail03);
            return new TripleItemBinding((LinearLayout) rootView, binding_firstItem, binding_secondItem, binding_thirdItem);
        }
        // If third_item is missing, id still holds R.id.third_item, so the message ends in
        // id/third_item.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
