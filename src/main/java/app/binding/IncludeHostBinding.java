/*
 * Wraps a LinearLayout layout that contains one include, binding the included view through
 * ItemInfoBinding.bind and exposing both the root and that nested binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import app.res.IdIds;
import app.res.ResourceIds;

public final class IncludeHostBinding {
    private final LinearLayout rootView;

    public final ItemInfoBinding includedLayout;

    private IncludeHostBinding(LinearLayout root, ItemInfoBinding includedLayout) {
        this.rootView = root;
        this.includedLayout = includedLayout;
    }

    public static IncludeHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflates with attachToRoot false so that bind always sees the inflated root, not the
        // parent; when asked, the view is added to parent afterwards, and parent must then be
        // non-null.
        View root = inflater.inflate(IdIds.K2, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IncludeHostBinding bind(View root) {
        int id = ResourceIds.resourceIdUpperY7;
        View included = ViewBindings.findChildViewById(root, id);
        if (included != null) {
            // The included view's root is found by its ID here and passed on as the root of the
            // nested binding.
            ItemInfoBinding includedBinding = ItemInfoBinding.bind(included);
            return new IncludeHostBinding((LinearLayout) root, includedBinding);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
