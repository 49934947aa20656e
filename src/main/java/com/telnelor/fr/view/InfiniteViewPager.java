/*
 * A ViewPager that shows a looping page set and can advance itself on a timer. With a
 * LoopPagerAdapter, logical page indexes are shifted into the middle of the adapter's range so the
 * user can swipe far either way, and getCurrentItem maps the raw position back. Auto-scroll runs
 * as a cycle: a delayed task moves one raw page forward, the page listener sees the scroll settle
 * to idle and posts the task again, and activity lifecycle callbacks pause, resume or stop the
 * cycle with the host activity. A scroller swapped in by reflection gives page changes a fixed
 * duration.
 */
package com.telnelor.fr.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bl.AppLog;

import java.lang.reflect.Field;

@SuppressWarnings({"WeakerAccess"})
public class InfiniteViewPager extends ViewPager{
    // Null if the reflective swap in initScroller failed; setScrollerDuration then does nothing.
    private FixedDurationScroller scroller;
    private boolean swipeEnabled = true;
    private long scrollDelay = 1000L;
    // STOP means auto-scroll is off and resume and pause are ignored; PAUSE keeps it enabled while
    // the host activity is paused.
    private ScrollState scrollState = ScrollState.STOP;
    // False while the user or a smooth scroll is moving pages, so the timer neither gets scheduled
    // nor steps in the middle of a scroll.
    private boolean pageIdle = true;
    private enum ScrollState {
        START,
        STOP,
        PAUSE
    }
    /**
     * Constructors
     */
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller();
    }

    @Override
    public void setCurrentItem(int item) {
        // A plain setCurrentItem jumps without animation.
        setCurrentItem(item, false);
    }

    // Takes a raw adapter position and skips the loop mapping; auto-scroll uses it to step to the
    // next raw page.
    public void setItemInternal(int item, boolean smoothScroll){
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(getAdapter().getCount() == 0){
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // The item is reduced modulo the adapter's getCount() and then shifted by
        // getOffsetAmount(). With a real count of 5 the offset is 500, so item 2 becomes raw
        // position 502 whenever getCount() is above 2.
        item = getOffsetAmount() + (item % getAdapter().getCount());
        super.setCurrentItem(item, smoothScroll);
    }


    @Override
    public int getCurrentItem() {
        if(getAdapter().getCount() == 0){
            return super.getCurrentItem();
        }
        int pos = super.getCurrentItem();
        // Maps a raw position back to a real index, so raw 502 with a real count of 5 gives 2;
        // other adapters get the raw position unchanged.
        return (getAdapter() instanceof LoopPagerAdapter) ? pos % ((LoopPagerAdapter)getAdapter()).getRealCount() : super.getCurrentItem();
    }

    // Raw adapter position, unaffected by the loop mapping.
    public int getRealCurrentItem(){
        return super.getCurrentItem();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Each time a scroll settles, the next auto step is scheduled; without this the cycle
            // would stop after one page move.
            if(state == ViewPager.SCROLL_STATE_IDLE){
                pageIdle = true;
                scheduleAutoScroll();
            } else {
                pageIdle = false;
            }
        }
    };

    // Built with no looper argument, so posted tasks run on the looper of the thread that created
    // the view.
    private final Handler handler = new Handler();

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time because the state may have changed since posting. The task
            // does not repost itself; the idle callback does.
            if(scrollState == ScrollState.START && pageIdle) {
                setItemInternal(getRealCurrentItem() + 1, true);
            }
        }
    };
    private void scheduleAutoScroll(){
        if(!pageIdle) {
            return;
        }
        // Removing first keeps at most one pending task, so repeated idle events do not stack up
        // extra steps.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, scrollDelay);
    }

    private int getOffsetAmount() {
        // Places the logical first page 100 rounds of the real count in, leaving room for backward
        // swipes before raw position 0.
        int multiplier = 100;
        if(getAdapter().getCount() == 0) {
            return 0;
        }
        if (getAdapter() instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter)getAdapter()).getRealCount() * multiplier;
        }
        else {
            return 0;
        }
    }

    public void stopAutoScroll(){
        // attachListeners removes the page listener and unregisters the lifecycle callbacks, so
        // nothing can restart the timer.
        attachListeners();
        scrollState = ScrollState.STOP;
        handler.removeCallbacks(autoScrollTask);
    }

    public void startAutoScroll(){
        // Removing before adding keeps the listener and the callbacks registered once, even if
        // start is called repeatedly; getContext() must be an Activity here.
        reattachListeners();
        scrollState = ScrollState.START;
        scheduleAutoScroll();
    }

    public void resumeAutoScroll(){
        // Only a started or paused cycle can resume; a stopped one needs startAutoScroll.
        if(scrollState == ScrollState.STOP){
            return;
        }
        scrollState = ScrollState.START;
        scheduleAutoScroll();
    }

    public void pauseAutoScroll(){
        if(scrollState == ScrollState.STOP){
            return;
        }
        scrollState = ScrollState.PAUSE;
        handler.removeCallbacks(autoScrollTask);
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                // Matches the event to the activity hosting this view by comparing toString()
                // values; events from other activities are ignored.
                if(activity.toString().equals(getContext().toString())) {
                    resumeAutoScroll();
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                if(activity.toString().equals(getContext().toString())) {
                    pauseAutoScroll();
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                // When the host activity is destroyed the callbacks unregister themselves and the
                // cycle stops, so they do not stay registered on the Application.
                if(activity.toString().equals(getContext().toString())) {
                    ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
                    stopAutoScroll();
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    };

    private void attachListeners(){
        removeOnPageChangeListener(pageChangeListener);
        ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void reattachListeners(){
        removeOnPageChangeListener(pageChangeListener);
        addOnPageChangeListener(pageChangeListener);
        ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ((Activity)getContext()).getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initScroller(){
        try {
            // Reads ViewPager's private static field named C0 as the interpolator and replaces its
            // instance field named E with a FixedDurationScroller. If either field is missing, the
            // exception is logged and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("E");
            scrollerField.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("C0");
            interpolator.setAccessible(true);
            scroller = new FixedDurationScroller(getContext(), (Interpolator)interpolator.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    public void setPageTransformer(final int transformerId) {
        switch (transformerId) {
            case 0:
                setPageTransformer(false, null);
                break;
            case 1:
                setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        // position is the page's offset from center in page widths; pages fully
                        // off screen are pushed further out and hidden.
                        if (position <= -1 || position >= 1) {
                            page.setTranslationX(page.getWidth() * position);
                            page.setAlpha(0);
                        } else if (position == 0) {
                            page.setTranslationX(page.getWidth() * position);
                            page.setAlpha(1);
                        } else {
                            // Undoing the normal slide keeps both visible pages in place so they
                            // cross-fade; at position 0.25 the page shifts by -0.25 widths and its
                            // alpha is 0.75.
                            page.setTranslationX(page.getWidth() * -position);
                            page.setAlpha(1 - Math.abs(position));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Setter methods
     */
    public void setScrollCanUserSwipe(boolean swipeEnabled){
        this.swipeEnabled = swipeEnabled;
    }

    public void setScrollDelay(long delay){
        scrollDelay = delay;
    }

    // Every scroll it starts uses its own duration, 5000 ms unless changed, in place of the
    // duration ViewPager asks for.
    private static class FixedDurationScroller extends Scroller {
        private int duration = 5000;

        FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration){
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration){
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy){
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public void setScrollerDuration(int duration){
        if(scroller == null) return;
        scroller.setDuration(duration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, both touch methods return false without calling super, so drags
        // neither get intercepted nor move pages, while auto-scroll still works.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }
}
