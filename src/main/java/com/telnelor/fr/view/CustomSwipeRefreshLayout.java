/*
 * Swipe-to-refresh layout that refuses to start a refresh while its AppBarLayout is not fully
 * expanded. After construction it posts a lookup for the app bar, first by an id from attributes
 * and then via the nearest CoordinatorLayout ancestor, and listens to the bar's vertical offset.
 * canChildScrollUp reports scrollable whenever that offset is nonzero. setEnabled only records the
 * caller's wish, which is combined with canChildScrollUp on every touch down.
 */
package com.telnelor.fr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bl.AppLog;

import com.google.android.material.appbar.AppBarLayout;

import res.StyleableIds;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    /**
     * The offset is 0 when the bar is fully expanded and negative as it collapses.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            appBarOffset = verticalOffset;
        }
    };
    private AppBarLayout appBarLayout;
    private int appBarLayoutId;

    private void findAppBarLayout() {

        // findViewById searches this layout and its descendants, so the id only matches an app bar
        // nested inside it.
        if (appBarLayoutId > 0) {
            AppBarLayout appBarLayout = findViewById(appBarLayoutId);
            if (appBarLayout != null) {
                setAppBarLayout(appBarLayout);
                return;
            }
        }

        ViewParent p = this;
        // Walks up at most 20 ancestors and stops at the first CoordinatorLayout, taking its first
        // direct AppBarLayout child; if that coordinator has none, the search ends without one.
        for (int iLoop = 0; iLoop < 20; iLoop++) {
            p = p.getParent();
            if (p == null) break;
            if (p instanceof CoordinatorLayout) {
                CoordinatorLayout c = (CoordinatorLayout) p;
                int childCount = c.getChildCount();
                for (int jLoop = 0; jLoop < childCount; jLoop++) {
                    View child = c.getChildAt(jLoop);
                    if (child instanceof AppBarLayout) {
                        setAppBarLayout((AppBarLayout)child);
                        return;
                    }
                }
                return;
            }
        }
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomSwipeRefreshLayout);
            appBarLayoutId = a.getResourceId(StyleableIds.CustomSwipeRefreshLayout_appBarLayoutId, 0);
            a.recycle();
        }

        // Posted so the lookup runs once the view is attached and its parents exist; failures are
        // logged rather than thrown.
        post(() -> findAppBarLayoutSafely());
    }

    private void findAppBarLayoutSafely() {
        try {
            findAppBarLayout();
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }
    private int appBarOffset;

    private void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        this.appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    @Override
    public boolean canChildScrollUp() {
        // Any collapse of the bar counts as content scrolled away above, which blocks the pull.
        if (appBarOffset != 0) {
            return true;
        }
        return super.canChildScrollUp();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (appBarLayout != null) {
            // Detaching releases the listener so the app bar no longer calls into this layout.
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }
    private boolean userEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The effective enabled state is recomputed on each ACTION_DOWN. Refresh is
                // blocked while canChildScrollUp() is true, even if the caller enabled it.
                super.setEnabled(userEnabled && !canChildScrollUp());
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        userEnabled = enabled;
    }
}
