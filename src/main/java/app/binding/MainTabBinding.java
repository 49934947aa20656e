/*
 * Collects the views of the main tab screen into one object: the app bar, left and right icon
 * containers, alert, search, profile and menu icons, the tab strip and the view pager. inflate
 * builds IdIds.mainTab and passes the root to bind. bind looks up each child by id in a fixed
 * order and stops at the first missing one, throwing NullPointerException that names it. The
 * private constructor runs only after every lookup succeeds, so no field of a built binding is
 * null. Unlike the form bindings, there is no inflate overload without a parent.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.res.IdIds;
import app.res.ResourceIds;

public final class MainTabBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView alertIcon;

    @NonNull
    public final FrameLayout alertContainer;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final FrameLayout leftContainer;

    @NonNull
    public final ImageView profileIcon;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ImageView menuIcon;

    @NonNull
    public final FrameLayout rightContainer;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameters follow the lookup order in bind, not the field declaration order.
     */
    private MainTabBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
                           @NonNull ImageView leftIcon, @NonNull FrameLayout leftContainer,
                           @NonNull ImageView searchIcon, @NonNull ImageView profileIcon,
                           @NonNull FrameLayout rightContainer, @NonNull ImageView alertIcon,
                           @NonNull FrameLayout alertContainer, @NonNull ImageView menuIcon,
                           @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.leftIcon = leftIcon;
        this.leftContainer = leftContainer;
        this.searchIcon = searchIcon;
        this.profileIcon = profileIcon;
        this.rightContainer = rightContainer;
        this.alertIcon = alertIcon;
        this.alertContainer = alertContainer;
        this.menuIcon = menuIcon;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout that was given to bind, for the caller to place or show.
        return rootView;
    }

    @NonNull
    public static MainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // The inflater does not attach the view; attaching happens below when attachToParent is
        // true. With a null parent in that case, addView throws NullPointerException.
        View root = inflater.inflate(IdIds.mainTab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainTabBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before searching, so a break leaves id equal to the view that was
        // not found.
        missingId: {
            // The lookup order decides which id is reported when several are missing. For example,
            // a layout lacking both searchIcon and viewPager reports searchIcon, because it is
            // checked first.
            id = ResourceIds.appBar;
            // The generic lookup casts to the variable's type, so a view with this id but another
            // class throws ClassCastException.
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ResourceIds.leftIcon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = ResourceIds.leftContainer;
            FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = ResourceIds.searchIcon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = ResourceIds.profileIcon;
            ImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
            if (profileIcon == null) {
                break missingId;
            }

            id = ResourceIds.rightContainer;
            FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = ResourceIds.alertIcon;
            ImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
            if (alertIcon == null) {
                break missingId;
            }

            id = ResourceIds.alertContainer;
            FrameLayout alertContainer = ViewBindings.findChildViewById(rootView, id);
            if (alertContainer == null) {
                break missingId;
            }

            id = ResourceIds.menuIcon;
            ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
            if (menuIcon == null) {
                break missingId;
            }

            id = ResourceIds.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ResourceIds.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new MainTabBinding((LinearLayout) rootView, appBar, leftIcon, leftContainer, searchIcon,
                    profileIcon, rightContainer, alertIcon, alertContainer, menuIcon, tabLayout, viewPager);
        }
        // Turns the id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
