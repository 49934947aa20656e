/*
 * View-binding holder for an image card whose FrameLayout root holds an icon, a resizable image
 * and a content LinearLayout. inflate always inflates without attaching, adds the root to the
 * parent if asked, then hands it to bind. bind finds the three children by id and throws with the
 * first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.AppResourceIds.IdIds;
import app.res.AppResourceIds.ResourceIds;

import com.telnelor.fr.view.ResizableCustomImageView;

public final class ImageCardBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ResizableCustomImageView imageCard;

    /**
     * Same object as the private rootView: bind casts the root again instead of looking up a
     * child.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final LinearLayout contentLayout;

    private ImageCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
            @NonNull ResizableCustomImageView imageCard, @NonNull LinearLayout contentLayout,
            @NonNull FrameLayout containerLayout) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.imageCard = imageCard;
        this.containerLayout = containerLayout;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams until
        // the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the parent build the root's LayoutParams;
        // attaching is done by hand next, and attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(IdIds.layoutImageCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.imageCardIcon;
            // findChildViewById searches only below rootView, so the root itself never satisfies
            // these ids.
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.imageCardImage;
            ResizableCustomImageView imageCard = ViewBindings.findChildViewById(rootView, id);
            if (imageCard == null) {
                break missingId;
            }

            id = ResourceIds.imageCardContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            FrameLayout containerLayout = (FrameLayout) rootView;

            return new ImageCardBinding((FrameLayout) rootView, iconImage, imageCard, contentLayout, containerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
