/*
 * Shows an episode's text as pages that turn right to left. A PageLoader paginates the text, a
 * PageAdapter creates a page view bound to the loader for each page plus an end view after the
 * last page, and a ReversedViewPager shows them. The loader's page-count callback stores the count
 * in the pager, which getTotalPageCount reads. A pinch scales the pager as a preview and then
 * reloads the pages at a new font size. A double tap toggles the font size and restores it on the
 * next double tap, and a quick swipe turns the page. Font changes keep the reading spot by
 * converting the current page to a text position and back.
 */
package com.telnelor.fr.viewer.textviewer.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telnelor.fr.R;
import app.common.utils.DimenUtils;
import bl.AppLog;
import com.telnelor.fr.util.MathUtil;
import com.telnelor.fr.viewer.textviewer.BookViewRelativeLayout;
import com.telnelor.fr.viewer.textviewer.PageAdapter;
import com.telnelor.fr.viewer.textviewer.PageLoader;
import com.telnelor.fr.viewer.textviewer.ReversedViewPager;
import com.telnelor.fr.viewer.textviewer.ViewPagerPageView;
import com.telnelor.fr.viewer.textviewer.ViewerData;
import com.telnelor.fr.viewer.view.TextPageView;

import app.product.episode.ProductInfo;
import model.ViewerProgress;
import viewer.BaseViewerActivity;

public class TextViewerActivity extends BaseViewerActivity {

    private ReversedViewPager viewPager;
    private PageAdapter pageAdapter;
    private PageLoader pageLoader;
    /**
     * Base font size in pixels. Pinch and double tap keep the font between this value and twice
     * this value.
     */
    private int baseSize = DimenUtils.dpToPx(17);
    private DoubleTapListener gestureListener;
    private GestureDetector gestureDetector;
    private SwipeTracker swipeTracker;
    // The episode's text and progress, and its product (for the end view).
    private ViewerData viewerData;
    private ProductInfo viewerInfo;
    // The image viewer's mode button and scroll bar; text pages only turn.
    private View zoomControls;
    private View scrollControls;
    private TextView scaleIndicator;

    // Pinch feedback: the menu closes and the indicator shows the zoom percent.
    private void prepareForScale() {
        showMenu(false);
    }

    private void showScaleIndicator() {
        scaleIndicator.setVisibility(View.VISIBLE);
    }

    private void hideScaleIndicator() {
        scaleIndicator.setVisibility(View.GONE);
    }

    private void setScaleIndicatorText(String text) {
        scaleIndicator.setText(text);
    }

    private boolean canScale() {
        return !isPastEnd() && !pageLoader.isLoading(getCurrentPageIndex());
    }

    /**
     * Ensures the first-count work runs only once: refreshing the adapter, saving the total and
     * jumping to the start page.
     */
    private boolean firstLoad = true;

    private void initPageLoader() {
        pageLoader = new PageLoader(viewerData.getPageSource(), baseSize) {
            @Override
            public void onPageCountChanged(int totalPages) {
                try {
                    viewPager.pageCount = totalPages;
                    updateProgressBars(totalPages, getCurrentPageIndex());

                    if (!firstLoad) return;

                    firstLoad = false;

                    if (totalPages == 1) {
                        pageAdapter.notifyDataSetChanged();
                    }

                    if (isInMultiWindow()) return;

                    viewerData.setTotalPageCount(totalPages);

                     // With 10 pages, a start page from 2 to 11 is applied (11 is the end view); 1
                     // and anything above 11 leave the pager where it is. Posting the jump with a
                     // zero delay runs it after this callback returns.
                     if (getStartPage() > 1 && getStartPage() < totalPages + 2) {
                        new Handler().postDelayed(() -> {
                        try {
                            viewPager.setCurrentItem(getStartPage(), false);
                        }
                        catch (Exception e) {
                            AppLog.logError(e);
                        }
                        }, 0);
                     }
                }
                catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        };
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Accumulated factor for the current pinch. It only scales the pager visually; the font
         * does not change until the pinch ends.
         */
        private float scale = 1;

        private void resetScale() {
            viewPager.setScaleX(1);
            viewPager.setScaleY(1);
            this.scale = 1;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                if (!canScale()) {
                    return false;
                }

                scale *= detector.getScaleFactor();

                // The bounds baseSize/fontSize and 2*baseSize/fontSize match font sizes of
                // baseSize and 2*baseSize. For example, with a base of 40 and a font of 80, the
                // scale is held between 0.5 and 1.
                scale = MathUtil.clampFloat((float) baseSize / pageLoader.getFontSize() , baseSize * 2.0f / pageLoader.getFontSize(), scale);


                int defaultScale = 100;
                // The percent is relative to the base size: font 40, base 40 and scale 1.5 give
                // 150%.
                int scalePercent = MathUtil.clampInt(defaultScale, defaultScale*2, (int) (scale * pageLoader.getFontSize() / baseSize * defaultScale));

                viewPager.setScaleX(scale);
                viewPager.setScaleY(scale);

                setScaleIndicatorText(String.format("%s%%", scalePercent + ""));
            }
            catch (Exception e) {
                AppLog.logError(e);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            try {
                if (!canScale()) {
                    return false;
                }

                prepareForScale();
                showScaleIndicator();
            }
            catch (Exception e) {
                AppLog.logError(e);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            try {
                hideScaleIndicator();

                // If scaling became disallowed during the pinch, only the preview is undone and
                // the font stays the same.
                if (!canScale()) {
                    resetScale();
                    return;
                }

                // Clears any pending double-tap restore, so the next double tap toggles from the
                // new size. The new font is scale times the current font: 40 × 1.25 gives 50,
                // clamped to between baseSize and 2*baseSize.
                gestureListener.reset();
                jumpToPage(MathUtil.clampInt(baseSize, baseSize*2, (int) (scale * pageLoader.getFontSize())));

                resetScale();

            }
            catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    private void jumpToPage(int newFontSize) {
        reloadPages(newFontSize, 0);
    }

    // With lastScrollX == 0 the current text position is kept across the font size change.
    private void reloadPages(int fontSize, int lastScrollX) {
        // The text position must be read before setFontSize, because page numbers change with the
        // font.
        int textPosition = lastScrollX == 0 ? pageLoader.getTextPosition(viewPager.logicalPage) : 0;
        pageLoader.setFontSize(fontSize);

        int lastPosition;

        if (lastScrollX == 0) {
            lastPosition = pageLoader.getPageForTextPosition(textPosition);
        }
        else {
            // Repaginates from the start, then goes to the given page number directly; double tap
            // uses this to return to its recorded page.
            pageLoader.getPageForTextPosition(1);
            lastPosition = lastScrollX;
        }

        // setAdapter in ReversedViewPager already selects page 0, so the explicit move must come
        // after it.
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(lastPosition, false);
    }


    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Font size before the last double-tap zoom. Zero means no restore is pending; zoomedPage
         * is the page shown at that time.
         */
        private int zoomedCount = 0;
        private int zoomedPage = 0;

        void reset() {
            this.zoomedCount = 0;
            this.zoomedPage = 0;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            try {
                if (!canScale()) {
                    return false;
                }

                if (zoomedCount > 0) {
                    // A stored page of 0 makes reloadPages take its text-position branch instead
                    // of returning to a fixed page.
                    reloadPages(zoomedCount, zoomedPage);

                    this.reset();
                }
                else {
                    int currentWidth = pageLoader.getFontSize();
                    int currentReferencePage = getCurrentPageIndex();
                    // With a base of 40, the threshold is 60: a font of 40 or 59 goes to 80, while
                    // a font of 60 or more returns to 40.
                    int nextWidth = currentWidth < baseSize*3/2 ? baseSize*2 : baseSize;

                    jumpToPage(nextWidth);
                    this.zoomedCount = currentWidth;
                    this.zoomedPage = currentReferencePage;
                }

            }
            catch (Exception ex) {
                AppLog.logError(ex);
            }

            return true;
        }
    }

    // Turns pages on a quick horizontal swipe.
    private class SwipeTracker {
        private float downX;
        private long downTime;
        private final float swipeThreshold = DimenUtils.dpToPx(25);

        private void handleTouch(MotionEvent event) {
            if (event.getPointerCount() > 1) {
                // Zeroing downTime makes the time since boot the gesture length, so a pinch's
                // release never counts as a swipe.
                downTime = 0;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downTime = SystemClock.elapsedRealtime();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A swipe counts only if it is released within 500 ms and moves more than
                    // 25dp. A rightward swipe goes to the next page, matching right-to-left
                    // reading.
                    if ((SystemClock.elapsedRealtime() - downTime) < 500) {
                        float deltaX = event.getX() - downX;

                        if (deltaX > swipeThreshold) {
                            goToNextPage(true);
                        } else if (deltaX < (swipeThreshold * -1)) {
                            goToPreviousPage(true);
                        }
                    }
                    break;
                }

            }


        }
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.reversed_view_pager);
        viewPager.setAdapter(pageAdapter);

        // ReversedViewPager forwards logical page numbers to this listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ReversedViewPager.SCROLL_STATE_IDLE) {
                    if (getTotalPageCount() - getCurrentPageIndex() < 0) {
                        onReachedEnd();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Selecting beyond the end view snaps back to it: with 10 pages, selecting 12
                    // moves to 11.
                    if (position > getTotalPageCount() + 1) {
                        viewPager.setCurrentItem(getTotalPageCount()+1, true);
                    }

                    if (isAtEnd() || isPastEnd()) {
                        onReachedEnd();
                    }

                    // Any page change drops a pending double-tap restore.
                    gestureListener.reset();
                }
                catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        });
    }

    private void initGestures() {
        BookViewRelativeLayout frameLayout = findViewById(R.id.novel_reversed_view_pager_layout);
        // The pinch detector is fed from the layout's dispatch, while double tap and swipe are fed
        // from the pager's touch listener. The base class's onTouch decides the return value.
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        frameLayout.setScaleGestureDetector(scaleDetector);

        gestureDetector = new GestureDetector(this, gestureListener = new DoubleTapListener());

        swipeTracker = new SwipeTracker();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                swipeTracker.handleTouch(event);

                return TextViewerActivity.super.onTouch(v, event);
            }
        });
    }

    private void initAdapter() {
        pageAdapter = new PageAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup view = null;

                try {
                    // While the count is unknown (-1), every position gets a regular page view;
                    // once it is known, page total + 1 becomes the end view. If an exception
                    // occurs, the returned view may be null.
                    if (getTotalPageCount() <= 0 || getPageNumber(position) != getTotalPageCount() + 1) {
                        view = (ViewGroup) LayoutInflater.from(TextViewerActivity.this).inflate(R.layout.bookview_layout, null);

                        ViewPagerPageView pageView = view.findViewById(R.id.image_view);
                        pageView.bindPage(view, pageLoader, getPageNumber(position));

                        container.addView(view);

                        return view;
                    }
                    else {
                        // The page after the last one shows the end-of-text view.
                        TextPageView textView = new TextPageView(TextViewerActivity.this, viewerData, viewerInfo);
                        view = textView;

                        textView.setUp();

                        container.addView(textView);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }

                return view;
            }

            @Override
            public int getItemPosition(Object obj) {
                // POSITION_NONE makes notifyDataSetChanged recreate every page view instead of
                // keeping the existing ones.
                return PagerAdapter.POSITION_NONE;
            }
        };
    }

    private boolean isPastEnd() {
        return isTotalBelow(getCurrentPageIndex());
    }

    private boolean isTotalBelow(int pageNum) {
        return getTotalPageCount() < pageNum;
    }

    private boolean isAtEnd() {
        // With 10 pages, page 10 is at the end and page 11 (the end view) is past it.
        return getTotalPageCount() <= getCurrentPageIndex();
    }

    private boolean isInMultiWindow() {
        // Multi-window mode exists from API level 24 onward, so the check is skipped on older
        // versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    private void showErrorAndMaybeFinish(boolean finish) {
        try {
            showMessage(R.string.common_error_message);

            if (finish) finish();
        }
        catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    protected int getCurrentPageIndex() {
        return viewPager.logicalPage;
    }

    @Override
    protected int getLastVisiblePage() {
        // This can reset a zoomed font to the base size as a side effect; see getReadingPosition.
        return getReadingPosition();
    }

    @Override
    protected void seekToPage(int index) {
        moveToPage(index);
    }

    // Pages run right to left: the left page is the next one.
    @Override
    protected void onLeftPageRequested(boolean animate) {
        goToNextPage(animate);
    }

    @Override
    protected void onRightPageRequested(boolean animate) {
        goToPreviousPage(animate);
    }

    // The recorded page only moves forward; the end view (total + 1) is never recorded.
    @Override
    protected void onPageChanged(int page) {
        if (getCurrentPage() < page && page != getTotalPageCount() + 1) {
            setCurrentPage(page);
        }
    }

    protected int getReadingPosition() {
        try {
            if (isInMultiWindow()) {
                return getStartPage();
            }

            // Converts a zoomed page to its page number at the base size. It sets the loader's
            // font back to base and overwrites logicalPage without reloading the adapter.
            if (pageLoader.getFontSize() != baseSize) {
                int page = pageLoader.getTextPosition(getCurrentPageIndex());
                pageLoader.setFontSize(baseSize);
                viewPager.logicalPage = pageLoader.getPageForTextPosition(page);
            }

            return getCurrentPageIndex();
        }
        catch (Exception e) {
            AppLog.logError(e);
            // Falls back to page 1 if the conversion fails.
            return 1;
        }
    }

    protected String getProgressJson() {
        ViewerProgress data = null;
        try {
            data = viewerData.getProgress();
            data.isFinished = isAtEnd();
            data.totalPageCount = getTotalPageCount();
            // isFinished is decided here, which overrides the isAtEnd value set above: the episode
            // counts as finished when the total is at or below the base-size reading position.
            if (data.totalPageCount <= getReadingPosition()) {
                data.isFinished = true;
            }
            else {
                data.isFinished = false;
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // If getProgress throws, data stays null and Gson writes the JSON null.
        return new Gson().toJson(data, ViewerProgress.class);
    }

    @Override
    protected int getTotalPageCount() {
        // The base class asks before this class's onCreate has found the pager: no count yet.
        return  viewPager == null ? -1 : viewPager.pageCount;
    }

    protected void goToNextPage(boolean animate) {
        try {
            // The end view at total + 1 can be reached, but no further. While the total is -1,
            // this condition is false for any page at 0 or above, so no page turns until the count
            // is known.
            if (getCurrentPageIndex() < getTotalPageCount() + 1) {
                viewPager.setCurrentItem(getCurrentPageIndex() + 1, animate);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    protected void goToPreviousPage(boolean animate) {
        try {
            // Page 1 is the first page, so going back stops there.
            if (getCurrentPageIndex() > 1) {
                viewPager.setCurrentItem(getCurrentPageIndex() - 1, animate);
            }
        }
        catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            viewerData = new ViewerData(getEpisode());
            viewerInfo = getProduct();
            zoomControls = findViewById(R.id.btn_mode);
            scrollControls = findViewById(R.id.seekbar_vertical);
            scaleIndicator = findViewById(R.id.scale_indicator);
            zoomControls.setVisibility(View.INVISIBLE);
            // The image viewer's controls are hidden with INVISIBLE, which keeps their layout
            // space.
            scrollControls.setVisibility(View.INVISIBLE);

            // The order matters: the adapter's pages bind to pageLoader, initViewPager installs
            // the adapter, and initGestures attaches to the pager that initViewPager found.
            initPageLoader();
            initAdapter();
            initViewPager();
            initGestures();
        }
        catch (Exception e) {
            // Any setup failure shows the common error message and closes the activity.
            showErrorAndMaybeFinish(true);
            AppLog.logError(e);
        }
    }

    protected void moveToPage(int lastPage) {
        try {
            // A page beyond the total animates to the last page. Otherwise the pager moves without
            // animation to one past the given index: 4 goes to 5.
            if (lastPage > getTotalPageCount()) {
                viewPager.setCurrentItem(getTotalPageCount(), true);
            }
            else {
                viewPager.setCurrentItem(lastPage+1, false);
            }
            // Reaching or passing the total also reports the end, for example lastPage 10 of 10.
            if (getTotalPageCount() - lastPage <= 0) {
                onReachedEnd();
            }
        }
        catch (Exception e) {
            AppLog.logError(e);
        }
    }
}
