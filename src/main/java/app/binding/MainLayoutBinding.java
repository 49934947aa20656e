/*
 * View binding for main_layout that finds two image views, three included layouts and a list
 * layout under the root and keeps them in final fields. inflate always inflates without attaching,
 * adds the root to the parent itself when asked, and then hands off to bind. bind looks the views
 * up one by one and binds each included layout with its own binding class as soon as it is found.
 * It throws a NullPointerException naming the first required view that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class MainLayoutBinding {
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView secondImageView;
    @NonNull
    public final ItemHeaderBinding firstInclude;
    @NonNull
    public final ItemStampBinding secondInclude;
    @NonNull
    public final ItemFooterBinding thirdInclude;
    @NonNull
    public final LinearLayout listLayout;
    private MainLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView imageView,
            @NonNull ImageView secondImageView, @NonNull ItemHeaderBinding firstInclude,
            @NonNull ItemStampBinding secondInclude, @NonNull ItemFooterBinding thirdInclude,
            @NonNull LinearLayout listLayout) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.secondImageView = secondImageView;
        this.firstInclude = firstInclude;
        this.secondInclude = secondInclude;
        this.thirdInclude = thirdInclude;
        this.listLayout = listLayout;
    }
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
    @NonNull
    public static MainLayoutBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attachToParent false makes the returned view the layout root rather than
        // the parent, which bind needs. Attaching is then done by hand.
        final View root = inflater.inflate(R.layout.main_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return MainLayoutBinding.bind(root);
    }
    @NonNull
    public static MainLayoutBinding bind(@NonNull final View rootView) {
        // id holds the view id looked up last, so a missing view is reported by its own name
        int id;
        // Any failed lookup breaks out of this block to the throw below. Reaching the return means
        // every view was found.
        missingId: {
            id = R.id.image_view;
            final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.second_image_view;
            final ImageView secondImageView = (ImageView) ViewBindings.findChildViewById(
                    rootView, id);
            if (secondImageView == null) {
                break missingId;
            }
            id = R.id.first_include;
            final View firstInclude = ViewBindings.findChildViewById(rootView, id);
            if (firstInclude == null) {
                break missingId;
            }
            // The included root is passed to its own bind, so the field holds that binding rather
            // than the bare view.
            final ItemHeaderBinding binding_firstInclude = ItemHeaderBinding.bind(firstInclude);
            id = R.id.second_include;
            final View secondInclude = ViewBindings.findChildViewById(rootView, id);
            if (secondInclude == null) {
                break missingId;
            }
            final ItemStampBinding binding_secondInclude = ItemStampBinding.bind(secondInclude);
            id = R.id.third_include;
            final View thirdInclude = ViewBindings.findChildViewById(rootView, id);
            if (thirdInclude == null) {
                break missingId;
            }
            final ItemFooterBinding binding_thirdInclude = ItemFooterBinding.bind(thirdInclude);
            id = R.id.list_layout;
            final LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }
            // The root is cast to RelativeLayout, so bind must receive the layout's own root view.
            // Any other view type throws ClassCastException.
            return new MainLayoutBinding((RelativeLayout) rootView, imageView, secondImageView,
                    binding_firstInclude, binding_secondInclude, binding_thirdInclude,
                    listLayout);
        }
        // getResourceName gives the full resource name; if the second include is missing, id still
        // holds R.id.second_include and the message ends in id/second_include.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
