/*
 * Auto-advancing carousel pager that loops through pages, can cross-fade them in place, and grows
 * to its tallest child. start() registers a page-change listener and activity lifecycle callbacks,
 * then posts scrollRunnable. Each run smooth-scrolls one page forward, and when the pager settles
 * back to idle the listener posts the next run after scrollDelay, which forms the loop. The host
 * activity's pause, resume and destroy events drive pauseScroll, resumeScroll and stopScroll. With
 * a LoopPagerAdapter, positions are offset by a hundred real lengths, and getCurrentItem maps them
 * back to a real index.
 */
package com.telnelor.fr.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.lang.reflect.Field;

import bl.AppLog;


public class AutoResizeInfiniteViewPager extends ViewPager {

    /**
     * Ignores any duration passed in and uses scrollDuration, 5000 ms by default, so every page
     * change started through startScroll takes the same time.
     */
    private static class FixedDurationScroller extends Scroller {

        private int scrollDuration = 5 * 1000;

        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.scrollDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * START lets the runnable advance; PAUSE keeps the callbacks registered so a resume can
     * restart; STOP makes both pause and resume do nothing.
     */
    private enum ScrollState {
        START, STOP, PAUSE
    }

    private boolean canUserSwipe = true;
    private FixedDurationScroller scroller;

    private long scrollDelay = DateUtils.SECOND_IN_MILLIS * 1;
    private ScrollState scrollState = ScrollState.STOP;
    /**
     * Stays false while the user drags or a scroll settles, so the runnable never advances in the
     * middle of a scroll.
     */
    private boolean scrollIdle = true;

    public AutoResizeInfiniteViewPager(Context context, AttributeSet attrs) {
        // findActivity unwraps the context to its activity, which the lifecycle callbacks later
        // match against by toString().
        super(FragmentComponentManager.findActivity(context), attrs);
        replaceScroller();
    }

    private final OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Reaching idle after each scroll re-arms the timer, and this is what keeps the
            // auto-advance going after the first step.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollIdle = true;
                scheduleScroll();
            } else {
                scrollIdle = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    private final Handler handler = new Handler();
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A paused, stopped or mid-scroll state skips this tick; the next idle transition or
            // resumeScroll posts it again.
            if (scrollState == ScrollState.START && scrollIdle) {
                // Uses the raw position, so with a LoopPagerAdapter it moves on to the next offset
                // page instead of wrapping back to 0.
                scrollToPage(getRealCurrentItem() + 1, true);
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityPaused(Activity activity) {
            try{
                // Lifecycle events arrive for every activity in the app, so only the one hosting
                // this view is acted on.
                if (activity.toString().equals(getContext().toString())) {
                    pauseScroll();
                }
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }
        public void onActivityResumed(Activity activity) {
            try{
                if (activity.toString().equals(getContext().toString())) {
                    resumeScroll();
                }
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }

        public void onActivityStarted(Activity activity) {
        }
        public void onActivityStopped(Activity activity) {
        }
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        public void onActivityDestroyed(Activity activity) {
            try{
                if (activity.toString().equals(getContext().toString())) {
                    stopScroll();
                    // Unregistering here drops the application's reference to these callbacks once
                    // their activity is gone.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            } catch (Exception ex) {
                AppLog.recordThrowable(ex);
            }
        }
    };

    public void setScrollCanUserSwipe(boolean canUserSwipe) {
        this.canUserSwipe = canUserSwipe;
    }

    public void setScrollDelay(long delay) {
        scrollDelay = delay;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping disabled, touches are neither intercepted nor consumed, so they pass on to
        // the children or the parent.
        return canUserSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canUserSwipe && super.onTouchEvent(event);
    }

    /**
     * A count of 0 removes any transformer and 1 installs a cross-fade; any other value leaves the
     * current transformer unchanged.
     */
    public void setPageTransformer(int infiniteCount) {
        switch(infiniteCount) {
            case 0:
                setPageTransformer(false, null);
                break;
            case 1:
                setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        if (position <= -1.0F || position >= 1.0F) {
                            page.setTranslationX(page.getWidth() * position);
                            page.setAlpha(0.0F);
                        } else if (position == 0.0F) {
                            page.setTranslationX(page.getWidth() * position);
                            page.setAlpha(1.0F);
                        } else {
                            // Offsetting by minus position widths cancels the pager's own sliding,
                            // so the page stays put while it fades; a page 0.3 of the way off gets
                            // alpha 0.7.
                            page.setTranslationX(page.getWidth() * -position);
                            page.setAlpha(1.0F - Math.abs(position));
                        }
                    }
                });
                break;
        }
    }

    public void setScrollerDuration(int duration) {
        // The scroller is null when the reflective swap failed, and this call then does nothing.
        if (scroller == null) return;
        scroller.setDuration(duration);
    }

    // Swaps ViewPager's internal scroller via reflection so the scroll duration can be fixed
    private void replaceScroller() {
        try {
            final Field scrollerField = ViewPager.class.getDeclaredField("E");
            scrollerField.setAccessible(true);
            final Field interpolatorField = ViewPager.class.getDeclaredField("E0");
            interpolatorField.setAccessible(true);
            // The interpolator is read as a static field, hence get(null); any reflection failure
            // is logged and the pager keeps its default scroller.
            scroller = new FixedDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    private void unregisterCallbacks() {
        removeOnPageChangeListener(pageChangeListener);
        final Application application = (Application) getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void registerCallbacks() {
        // Removing and unregistering first lets start() be called repeatedly without adding
        // duplicate listeners or callbacks.
        removeOnPageChangeListener(pageChangeListener);
        addOnPageChangeListener(pageChangeListener);
        final Application application = (Application) getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /*******************BEGIN LOOPING *******************/

    private void scheduleScroll() {
        // Nothing is posted while a scroll is in progress, and removing first keeps at most one
        // pending run.
        if (!scrollIdle) return;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, scrollDelay);
    }

    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0) { // can't scroll empty
            return 0;
        }
        if (getAdapter() instanceof LoopPagerAdapter) {
            // For 5 real pages this is 500, a multiple of the real count, so raw position 500 is
            // real index 0.
            return ((LoopPagerAdapter) getAdapter()).getRealCount() * 100;
        } else {
            return 0;
        }
    }

    public int getRealCurrentItem() {
        return super.getCurrentItem();
    }

    /******************* END LOOPING *******************/

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0) { // can't scroll empty
            return super.getCurrentItem();
        }
        final int position = super.getCurrentItem();
        if (getAdapter() instanceof LoopPagerAdapter) {
            // Raw position 503 with 5 real pages maps back to real index 3.
            return position % ((LoopPagerAdapter) getAdapter()).getRealCount();
        }
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form jumps to the page without animation.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) { // can't scroll empty
            super.setCurrentItem(item, smoothScroll);
        } else {
            // With a LoopPagerAdapter whose real count is 5 and whose getCount() is 1000, item 2
            // lands on 500 + 2 = 502; for other adapters the offset is 0 and the item is only
            // reduced modulo the count.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so ViewPager populates its page children before they are
        // measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // keep a reference to the tallest child
        int maxChildHeight = 0;
        // find the size available for children
        int widthAvailableForChildren = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // copy the measure mode from this view to the children
        int childWidthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        // create a utility measure spec
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthAvailableForChildren), childWidthMeasureMode);
        // iterate over the children
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measure each child, allowing them to go as large as they want
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int currentChildHeight = child.getMeasuredHeight();
            if (currentChildHeight > maxChildHeight) {
                maxChildHeight = currentChildHeight;
            }
        }
        // create a utility measure spec for the height of the pager
        int childHeightMeasureSpec = maxChildHeight != 0 ? MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        // set this view's dimensions
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(childHeightMeasureSpec));
    }

    public void start() {
        registerCallbacks();
        // When the pager is idle the first run is posted right away, to fire after scrollDelay,
        // which is one second by default.
        scrollState = ScrollState.START;
        scheduleScroll();
    }

    public void stopScroll() {
        // Also drops the lifecycle callbacks, so a stopped pager ignores later pause and resume
        // events until start() is called again.
        unregisterCallbacks();
        scrollState = ScrollState.STOP;
        handler.removeCallbacks(scrollRunnable);
    }

    public void pauseScroll() {
        // This guard, and the same one in resumeScroll, keep a lifecycle event from reviving a
        // pager that was stopped.
        if (scrollState == ScrollState.STOP) return;
        scrollState = ScrollState.PAUSE;
        handler.removeCallbacks(scrollRunnable);
    }

    public void resumeScroll() {
        if (scrollState == ScrollState.STOP) return;
        scrollState = ScrollState.START;
        scheduleScroll();
    }

    public void scrollToPage(int page, boolean smoothScroll) {
        // Passes the raw position straight to ViewPager, bypassing the looping offset that
        // setCurrentItem applies.
        super.setCurrentItem(page, smoothScroll);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
