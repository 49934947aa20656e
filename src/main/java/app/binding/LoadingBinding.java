/*
 * Wraps the loading layout in a plain view binding with no data variables: a ConstraintLayout
 * root, two ImageViews and a ProgressBar. inflate always inflates detached and adds the root to
 * the parent itself when asked. It then hands off to bind, which looks up each child by id and
 * throws as soon as one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.IdIds;
import app.res.ResourceIds;

public final class LoadingBinding {
    private final ConstraintLayout rootView;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public final ProgressBar progressBar;

    private LoadingBinding(ConstraintLayout rootView, ImageView firstImage, ImageView secondImage,
                           ProgressBar progressBar) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.progressBar = progressBar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout parameters from the root element are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here. The root is added below only when attachToParent is true,
        // and in that case parent must not be null.
        View root = inflater.inflate(IdIds.layoutLoading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block while id still holds the id that
        // failed. The error below therefore names the first absent view in lookup order.
        missingId: {
            id = ResourceIds.loadingFirstImage;
            ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ResourceIds.loadingSecondImage;
            ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ResourceIds.loadingProgressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
            return new LoadingBinding((ConstraintLayout) rootView, firstImage, secondImage,
                    progressBar);
        }
        // Example: if the first image is found but the second is absent, id is loadingSecondImage,
        // and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
