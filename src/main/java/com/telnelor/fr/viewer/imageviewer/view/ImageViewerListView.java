/*
 * Zoomable vertical list of pages that works out which page counts as current and tells a
 * ScrollPagerEdgeListener when the user over-scrolls at the top or bottom. overScrollBy records
 * the last vertical delta, and onOverScrolled uses it to pick the edge once the scroll is clamped
 * at zero. Zoom is enabled only while the last item is visible.
 */
package com.telnelor.fr.viewer.imageviewer.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import pageview.ZoomListView;
import app.welmevan.ScrollPagerEdgeListener;

public class ImageViewerListView extends ZoomListView {
    /**
     * Starting this near Long.MAX_VALUE makes lastScrollTime + 200 equal Long.MAX_VALUE, so the
     * first over-scroll can never pass the time check.
     */
    private long lastScrollTime = Long.MAX_VALUE - 200;
    private int lastOverScrollY = 0;
    private ScrollPagerEdgeListener scrollEdgeListener;

    @Override
    protected boolean isZoomEnabled() {
        return getLastVisiblePosition() == getLastItemIndex();

    }

    /**
     * With three or more visible items, the second one wins. At the list end the last one wins
     * unless its scaled bottom runs past the list height. With exactly two, the first wins if its
     * bottom is at least half the list height: for height 1000, bottom 600 gives the first and 400
     * the second. No child view gives 0.
     */
    public int getCurrentPageIndex() {
        int firstVisibleIndex = getFirstVisiblePosition();

        int lastVisibleIndex = getLastVisiblePosition();
        if(lastVisibleIndex == firstVisibleIndex) {
            return firstVisibleIndex;
        }

        // 2개 이상의 이미지가 완전히 보이고있음
        if(lastVisibleIndex > firstVisibleIndex+1) {
            if(lastVisibleIndex == getLastItemIndex()) {
                // 마지막 페이지의 경우 위치 보정이 필요하다!!
                try {
                    View lastView = getChildAt(getChildCount()-1);
                    final float lastViewBottom = lastView.getBottom() * getScaleFactor();
                    final int listHeight = getListViewHeight();
                    // 마지막 뷰의 하단이 리스트 뷰 높이를 넘는 경우 두 번째로 보이는 페이지를 리턴
                    if(lastViewBottom > listHeight) {
                        return firstVisibleIndex + 1;
                    }
                }
                catch(NullPointerException ignore) {
                }
                return lastVisibleIndex;
            }
            return firstVisibleIndex + 1;
        }

        // 첫 번째 뷰가 화면의 반 이상 보이면 첫 번째 페이지
        try {
            View firstView = getChildAt(0);
            int firstViewBottom = firstView.getBottom();
            int listViewHeightHalf = getListViewHeight() / 2;
            if (firstViewBottom >= listViewHeightHalf) {
                return firstVisibleIndex;
            }
        }catch(NullPointerException e){
            return 0;
        }
        return lastVisibleIndex;
    }

    public ImageViewerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initGestures(Context context) {
        super.initGestures(context);
        // 스크롤 마찰을 기본값의 2배로 설정
        setFriction(ViewConfiguration.getScrollFriction()*2);
    }

    public void setCurrentPosition( int position) {
        // A top offset of 0 lines the item's top up with the list's top.
        setSelectionFromTop(position, 0);
    }

    public void setScrollPagerEdgeListener(ScrollPagerEdgeListener listener) {
        scrollEdgeListener = listener;
    }
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampY) {
        super.onOverScrolled(scrollX, scrollY, clampedX,  clampY);
        long nowTime = SystemClock.elapsedRealtime();

        if (clampY && scrollY == 0) {
            // lastScrollTime is refreshed on every call, so this fires only after more than 200 ms
            // without one. Calls at 1000 and 1150 ms fire nothing, while a call at 1500 ms can
            // fire. scrollEdgeListener must be set before this runs.
            if(!isScaling() && nowTime > lastScrollTime+100+100) {
                // A positive last delta means the user pushed past the bottom.
                if (lastOverScrollY > 0) {
                    scrollEdgeListener.onScrollToEndingEdge();
                } else {
                    scrollEdgeListener.onScrollToStartingEdge();
                }
            }
        }

        lastScrollTime = nowTime;
    }
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        lastOverScrollY = deltaY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
