/*
 * ViewPager for image pages with extra ways to change pages. Edge over-scroll callbacks are
 * debounced through a main-thread Handler, a quick horizontal swipe is tracked on every
 * intercepted touch, and a GestureDetector watches vertical flings. Each checks the current page's
 * image view and stands back while it is zoomed. setScrollPagerEdgeListener must run before any
 * edge scroll because it creates the handler, and reverseMode swaps which edge maps to which
 * callback.
 */
package com.telnelor.fr.viewer.imageviewer.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import bl.AppLog;
import app.common.utils.DimenUtils;
import app.common.utils.ScreenUtils;
import app.res.ResourceIds;
import app.welmevan.EdgeScrollViewPager;
import app.welmevan.ScrollPagerEdgeListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.lang.ref.WeakReference;

import pageview.ViewerPagerAdapter;

public class ImageViewerViewPager extends EdgeScrollViewPager {
    private GestureDetector gestureDetector;
    private EdgeSwipeTracker edgeSwipeTracker;
    /**
     * When true, the left edge reports the ending edge and the right edge the starting edge.
     */
    protected boolean reverseMode = false;

    public ImageViewerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelpers();
    }

    private void initTouchHelpers() {

        gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
        edgeSwipeTracker = new EdgeSwipeTracker();
    }

    // edge 연속터치
    private static class EdgeScrollHandler extends Handler {
        /**
         * Weak references keep a pending delayed message from holding the listener or pager in
         * memory.
         */
        WeakReference<ScrollPagerEdgeListener> listenerRef;
        WeakReference<ImageViewerViewPager> pagerRef;

        public EdgeScrollHandler(ScrollPagerEdgeListener listener, ImageViewerViewPager pager) {
            super(Looper.getMainLooper());
            listenerRef = new WeakReference<>(listener);
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {

            if (listenerRef.get() == null) {
                return;
            }

            if(pagerRef.get()!=null) {
                ImageViewerViewPager pager = pagerRef.get();
                ImageViewTouch imageViewTouch = pager.getPageImageView(pager.getCurrentItem());
                // A page zoomed past 1x swallows the edge event, so panning inside the image does
                // not turn the page.
                if(imageViewTouch != null && imageViewTouch.getScale() > 1.f ) {
                    return;
                }
            }

            // what 1 means the ending edge and 0 the starting edge.
            if (msg.what == 1) {
                listenerRef.get().onScrollToEndingEdge();
            } else if (msg.what == 0) {
                listenerRef.get().onScrollToStartingEdge();
            }
        }

    }

    private ImageViewerImageViewTouch getPageImageView(int position){
        View view = getPageView(position);
        if(view != null) {
            // The cast assumes the view with this id on each page is an ImageViewerImageViewTouch.
            return (ImageViewerImageViewTouch)view.findViewById(ResourceIds.imageViewTouch);
        }

        return null;
    }
    private EdgeScrollHandler edgeScrollHandler;
    @Override
    protected void onLeftEdgeScrolled() {
        if (reverseMode) {
            // Removing the queued message first makes edge events less than 100 ms apart collapse
            // into one callback, sent 100 ms after the last of them.
            edgeScrollHandler.removeMessages(1);
            edgeScrollHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            edgeScrollHandler.removeMessages(0);
            edgeScrollHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void onRightEdgeScrolled() {

        if (reverseMode) {
            edgeScrollHandler.removeMessages(0);
            edgeScrollHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            edgeScrollHandler.removeMessages(1);
            edgeScrollHandler.sendEmptyMessageDelayed(1, 100);
        }
    }
    public View getPageView(int index) {
        if (getAdapter() instanceof ViewerPagerAdapter) {
            // A page the adapter has not instantiated, or any other adapter type, gives null, so
            // callers must cope with a missing view.
            return ((ViewerPagerAdapter) getAdapter()).getInstantiatedView(index);
        }

        return null;
    }

    public boolean goToPreviousPage(boolean smoothly) {
        androidx.viewpager.widget.PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }

        int currentItem = getCurrentItem();
        if (currentItem > 0) {
            setCurrentItem(currentItem - 1, smoothly);
            return true;
        } else {
            return false;
        }
    }

    public boolean goToNextPage(final boolean smoothly) {
        if (getAdapter() == null) {
            return false;
        }

        int currentItem = getCurrentItem();
        // With 5 pages, item 4 is the last, so 4 < 4 fails and nothing moves.
        if (currentItem < getAdapter().getCount() - 1) {
            setCurrentItem(currentItem + 1, smoothly);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ImageViewerImageViewTouch decides by itself whether it can scroll
        if (v instanceof ImageViewerImageViewTouch) {
            ImageViewerImageViewTouch ivTouch = (ImageViewerImageViewTouch) v;
            // The image view answers for itself, so it can keep horizontal drags it can still pan;
            // every other view uses super's check.
            return ivTouch.canScroll(dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // fling event
        gestureDetector.onTouchEvent(ev);
        // edge swipe event
        edgeSwipeTracker.handleTouch(ev);
        // exceptions from super are recorded and the event is left to the child
        try {
            // The gesture detector and swipe tracker have already seen this event, and their
            // results do not change the value returned here.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            AppLog.recordThrowable(ex);
            // An exception from super is recorded and the gesture stays with the child view.
            return false;
        }
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The cast requires the pager to be created with an Activity context, or building this
         * listener throws.
         */
        private final int screenWidth = ScreenUtils.getScreenWidth((Activity) getContext());
        /**
         * On a 1080 px wide screen this allows at most 180 px of sideways travel for a fling.
         */
        private final int maxHorizontalOffset = screenWidth / 6;
        private final int minFlingVelocity = 100;
        private final int minFlingDistance = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ImageViewTouch imageViewTouch = getPageImageView(getCurrentItem());
            if(imageViewTouch!=null && imageViewTouch.getScale() > 1.0f ) {
                return true;
            }
            float horizontalDiff = Math.abs(e1.getX() - e2.getX());
            float verticalDiff = Math.abs(e1.getY() - e2.getY());
            if (horizontalDiff > maxHorizontalOffset) {
               return false;
            }

            Math.abs(velocityX);
            // Vertical speed must exceed 100 px/s and vertical travel 100 px: 300 px/s over 150 px
            // with 50 px sideways returns true.
            if (Math.abs(velocityY) > minFlingVelocity && verticalDiff > minFlingDistance) {
                return true;
            }

            return false;
        }
    }

    public void setReverseMode(boolean reverseMode) {
        this.reverseMode = reverseMode;
    }


    @Override
    public void setScrollPagerEdgeListener(ScrollPagerEdgeListener listener) {
        super.setScrollPagerEdgeListener(listener);

        edgeScrollHandler = new EdgeScrollHandler(listener, this);
    }

    /**
     * 페이지 끝에서 충분한 속도간격으로 스크롤비를 판별
     */
    private class EdgeSwipeTracker {
        final long maxSwipeDurationMs = 500;  // max swipe period
        private final float swipeThreshold = DimenUtils.dpToPx(25);
        private long startTime;
        private float startX;


        /**
         * Acts only at a scale of exactly 1. A down records x and time. An up within 500 ms that
         * moved more than 25 dp changes page: a rightward move from x 100 to 200 shows the
         * previous page, and a leftward move shows the next. The direction does not depend on
         * reverseMode.
         */
        private void handleTouch(MotionEvent event) {
            ImageViewTouch imageViewTouch = getPageImageView(ImageViewerViewPager.this.getCurrentItem());
            if(imageViewTouch==null || imageViewTouch.getScale()!=1.0f) {
                return;
            }
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startTime = SystemClock.elapsedRealtime();
                    break;
                case MotionEvent.ACTION_UP:
                    if (SystemClock.elapsedRealtime() - startTime < maxSwipeDurationMs) {
                        float swipeDistance = event.getX() - startX;
                        if (swipeDistance > swipeThreshold) {
                            ImageViewerViewPager.this.goToPreviousPage(true);
                        } else if (swipeDistance < -1 * swipeThreshold) {
                            ImageViewerViewPager.this.goToNextPage(true);
                        }
                    }
                    break;
            }
        }
    }

}
