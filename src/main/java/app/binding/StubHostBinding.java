/*
 * Binds a ConstraintLayout layout that holds one required ViewStub, either inflating it from a
 * resource or wrapping an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.res.IdIds;
import app.res.ResourceIds;

public final class StubHostBinding {
    private final ConstraintLayout rootView;

    public final ViewStub stub;

    private StubHostBinding(ConstraintLayout root, ViewStub stub) {
        this.rootView = root;
        this.stub = stub;
    }

    public static StubHostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Inflated unattached so that bind receives the new root; it is added to parent only when
        // asked, and parent must then be non-null.
        View root = inflater.inflate(IdIds.B, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StubHostBinding bind(View root) {
        int id = ResourceIds.resourceIdLowerN9;
        // The stub is stored without being inflated; callers decide when to inflate it.
        ViewStub stub = (ViewStub) ViewBindings.findChildViewById(root, id);
        if (stub != null) {
            return new StubHostBinding((ConstraintLayout) root, stub);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }
}
