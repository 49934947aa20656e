/*
 * Shows the downloaded pages of one episode, either as a horizontal pager or as a vertical list,
 * and switches between the two by screen orientation, the episode's scroll setting and the user's
 * choice. onCreate resolves the episode directory and page list, takes the shared image loader,
 * builds the downloader and error dialog, and fills both adapters from the same pages list before
 * picking a mode. It then asks for every page through refreshPage, which marks pages already on
 * disk as loaded and queues the rest. Download callbacks and adapter binds then either show a
 * cached bitmap, decode the file through a content URI built from contentDir, or queue an urgent
 * download. Page numbers are 1-based; pager positions go through toAdapterPosition because reverse
 * mode prepends pages and puts the end view first. PageLoadWatcher fades in the bottom layout when
 * a bound page still has no image after two seconds.
 */
package com.telnelor.fr.viewer.imageviewer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;
import analytics.AppIntents;
import analytics.NotificationCenter;
import analytics.UserPreferences;

import com.telnelor.fr.viewer.imageviewer.view.ImageViewerImageViewTouch;
import com.telnelor.fr.viewer.imageviewer.view.ImageViewerListView;
import com.telnelor.fr.viewer.imageviewer.view.ImageViewerViewPager;
import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData;

import app.db.ProductDataRepositoryHolder;

import app.download.ImageDownloader;

import app.product.episode.AccessPermissionParser;
import app.product.episode.ProductEpisodeVO;

import flicking.FlickingListener;
import flicking.FlickingSupport;

import imageloader.ImageLoaderApi;
import imageloader.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import imageloader.PageImageLoadingListener;
import imageloader.ViewerImageLoader;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.UnitType;

import pageview.PageListAdapter;
import pageview.ViewerPagerAdapter;

import app.product.PurchaseMenuHelper;

import res.AnimRes;
import res.DimenRes;
import res.IdRes;
import app.res.StringRes;

import app.sale.model.IxroDorFrom;
import app.sale.model.IxroDorFromInfo;
import app.sale.model.ProductKind;

import app.storage.FileManagerUtil;

import viewer.ImageViewerTransitionType;
import transition.TransitionPair;

import home.picks.TipDialogHelper;

import bl.AppLog;
import app.common.utils.DimenUtils;
import app.common.utils.ScreenUtils;
import app.common.utils.TextUtil;

import viewer.BaseViewerActivity;

import viewermodel.ItemType;
import viewer.Orientation;

import app.welmevan.EpisodeEndView;
import app.welmevan.PagedListView;
import app.welmevan.ScrollPagerEdgeListener;

/**
 * The pages list, the content URI prefix and pageIndexOffset, and the shared image loader are used
 * by both display modes, so a change to one mode's indexing must keep the other in step.
 */
public class ImageViewerActivity extends BaseViewerActivity {
    /**
     * The process-wide loader, assigned in the instance initializer near the end of the class; it
     * is acquired in onCreate, paused in finish and released from onDestroy through releaseViews.
     */
    private final ImageLoaderApi imageCache;
    /**
     * Created by createPageLoader to write into contentDir; its callbacks arrive through
     * downloadListener.
     */
    ImageDownloader imageDownloader;
    ImageViewerListView listView;
    /**
     * Built once in createErrorDialog; it stays null until then, and the download callback checks
     * for that.
     */
    AlertDialog errorDialog;
    /**
     * Starts as an empty list from the instance initializer and is replaced in loadEpisodeData by
     * the episode's own list object. Index i holds page number i + 1 in reading order, whatever
     * the display direction.
     */
    ArrayList<ProductEpisodePageDownloadData> pages;
    View pagerEndEdgeView;
    View pagerStartEdgeView;
    View listStartEdgeView;
    View listEndEdgeView;
    ViewerPagerAdapter pagerAdapter;
    /**
     * Null when FileManagerUtil cannot give a path; the activity then shows a disk-full message
     * and finishes.
     */
    String contentDir;
    /**
     * Index in contentUriPrefix where its trailing digits-and-slash segment starts. It is set
     * lazily by getContentUriPrefix and passed with every URI to the loader's cache lookups.
     */
    int pageIndexOffset;
    /**
     * Built on first use by getContentUriPrefix and reused for every page URI.
     */
    String contentUriPrefix;
    /**
     * Receives downloader results: failures raise the retry dialog, and successes mark the page
     * loaded and redraw it in whichever mode is active.
     */
    ImageDownloader.Listener downloadListener = new ImageDownloader.Listener() {
        @Override
        public void onDownloadFailed(ProductEpisodePageDownloadData data) {
            // The dialog is shown on the UI thread, so the callback may come from whatever thread
            // the downloader uses.
            ImageViewerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // One dialog serves every failure: it is skipped if not built yet or
                        // already showing, so several failed pages give one prompt, and it is
                        // skipped once the activity is finishing or destroyed, when a dialog
                        // window can no longer be attached.
                        if (ImageViewerActivity.this.errorDialog == null || ImageViewerActivity.this.errorDialog.isShowing() || ImageViewerActivity.this.isFinishing() || ImageViewerActivity.this.isDestroyed()) {
                            return;
                        }
                        ImageViewerActivity.this.errorDialog.show();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
        }

        @Override
        public void onDownloadSucceeded(ProductEpisodePageDownloadData data) {
            // Setting loaded makes canLoadPage true, so later binds decode the file instead of
            // queueing it again.
            data.setLoaded(true);
            // Only the active mode's view is redrawn; the other adapter picks the page up through
            // canLoadPage when it next binds that page.
            if ((ImageViewerActivity.this.getViewingMode() == Orientation.HORIZONTAL)) {
                ImageViewerActivity.this.refreshPagerPage(data);
            } else if ((ImageViewerActivity.this.getViewingMode() == Orientation.VERTICAL)) {
                ImageViewerActivity.this.refreshListPage(data);
            }
        }

        @Override
        public void onDownloadCanceled() {
        }
    };
    /**
     * Binds vertical list rows. It sizes the row, shows the page from memory, from disk or after
     * an urgent download, and each bind also updates the current page and preloads pages below.
     */
    PageListAdapter.Listener listAdapterListener = new PageListAdapter.Listener() {
        @Override
        public void bindImage(ProductEpisodePageDownloadData data, ImageView imageView, ProgressBar progressBar) {
            boolean enqueued = false;
            if ((data != null)) {
                // The row is sized to the final page size before any bitmap arrives so that row
                // heights stay steady while loading; for example, a 1080 px wide screen and an
                // 800x1200 page give 1080x1620.
                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) imageView.getLayoutParams());
                if ((lp != null)) {
                    ImageSize size = ImageViewerActivity.this.computePageSizeFor(data);
                    lp.width = size.getWidth();
                    lp.height = size.getHeight();
                    imageView.setLayoutParams(lp);
                }
                String url = ImageViewerActivity.this.getPageUri(data);
                Bitmap bitmap = ImageViewerActivity.this.getCachedBitmap(url);
                // The tag records which URL this recycled row now shows, and loadPageIntoView
                // compares against it when a slower load completes.
                imageView.setTag(url);
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Starts the two-second timer that fades in the bottom layout if this row is still
                // blank.
                ImageViewerActivity.this.pageLoadWatcher.watchLoad(imageView, data);
                if ((bitmap != null)) {
                    imageView.setImageBitmap(bitmap);
                } else if (ImageViewerActivity.this.canLoadPage(data)) {
                    ImageViewerActivity.this.loadPageIntoView(url, imageView, progressBar, data);
                } else {
                    // Not downloaded yet; the download is queued after the preload below.
                    enqueued = true;
                }
            }
            // Every bind reports the visible page, so the current page follows the list even
            // without scroll events.
            ImageViewerActivity.this.setCurrentPage(ImageViewerActivity.this.getCurrentPageIndex());
            ImageViewerActivity.this.preloadNearbyPages();
            // This enqueueFirst comes after preloadNearbyPages, so it is the latest urgent request
            // and is made for the row the user is actually looking at.
            if (enqueued) {
                ImageViewerActivity.this.imageDownloader.enqueueFirst(data);
            }
        }

        @Override
        public View createEndView() {
            // Both modes share one end-view factory, so the list shows the same end screen as the
            // pager.
            return ImageViewerActivity.this.pagerAdapterListener.createEndView();
        }
    };
    ImageViewerViewPager pagerView;
    PageListAdapter listAdapter;
    private PageLoadWatcher pageLoadWatcher;
    /**
     * Binds pager pages. It uses the same three cases as the list (in memory, on disk, not
     * downloaded) but decodes without memory caching and without resizing the view.
     */
    ViewerPagerAdapter.Listener pagerAdapterListener = new ViewerPagerAdapter.Listener() {
        @Override
        public void bindImage(ImageViewerImageViewTouch imageView, ProgressBar progressBar, int position, ProductEpisodePageDownloadData data) {
            // Adapters may pass views that are not inflated yet; nothing is bound then.
            if ((imageView == null)) {
                return;
            }
            if ((progressBar == null)) {
                return;
            }
            // The activity handles taps on each page through its own onTouch.
            imageView.setOnTouchListener(ImageViewerActivity.this);
            String url = ImageViewerActivity.this.getPageUri(data);
            Bitmap bitmap = ImageViewerActivity.this.getCachedBitmap(url);
            if ((bitmap != null)) {
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(bitmap);
                ImageViewerActivity.this.setCurrentPage(ImageViewerActivity.this.getCurrentPageIndex());
            } else if ((ImageViewerActivity.this.canLoadPage(data))) {
                // Both views are hidden while the file decodes; PageImageLoadingListener gets both
                // views along with the page data.
                imageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                ImageViewerActivity.this.loadPageImage(url, imageView, progressBar, data);
                ImageViewerActivity.this.setCurrentPage(ImageViewerActivity.this.getCurrentPageIndex());
            } else {
                // The spinner is shown and the page is queued urgently; pages with getPageIndex()
                // above 1 hide it again, so only the first page shows a spinner while it waits.
                imageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                ImageViewerActivity.this.imageDownloader.enqueueFirst(data);
                if (data.getPageIndex() > 1) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public View createEndView() {
            // Free volume-trial episodes get a PagedListView whose three Kotlin callbacks return
            // Unit; any other episode gets an EpisodeEndView offering the next episode.
            if (ImageViewerActivity.this.isFreeTrialEpisode(ImageViewerActivity.this.getEpisode())) {
                return new PagedListView(ImageViewerActivity.this, null, 0, ImageViewerActivity.this.getEpisode().getCoverUrl(), ImageViewerActivity.this.getViewingMode(), () -> {
                    ImageViewerActivity.this.onVerticalEndReached();
                    return Unit.INSTANCE;
                }, () -> {
                    ImageViewerActivity.this.closeToProductList();
                    return Unit.INSTANCE;
                }, () -> {
                    ImageViewerActivity.this.openEpisodeAfter();
                    return Unit.INSTANCE;
                });
            }
            return new EpisodeEndView(ImageViewerActivity.this, ImageViewerActivity.this.getEpisode().getNextProductEpisode(), ImageViewerActivity.this.getEpisode().getProductEpisodeEndViewInfo(), ImageViewerActivity.this.getProduct(),
                    () -> ImageViewerActivity.this.onVerticalEndReached(),
                    () -> ImageViewerActivity.this.openNextEpisode());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity, and the setup below needs the
        // episode data.
        if (isFinishing()) {
            return;
        }
        loadDataDirectory();
        loadEpisodeData();
        initImageCache();
        // loadEpisodeData calls finish() when the page list is missing or empty, and this check
        // stops the setup before anything reads pages or contentDir.
        if (isFinishing()) {
            return;
        }
        // Order matters: the downloader must exist before loadAllPages, and both adapters must
        // exist before applyOrientation, because applyDisplayMode attaches one of them.
        createPageLoader();
        createErrorDialog();
        setupListView();
        setupViews();
        updateMaxProgress();
        applyOrientation(getResources().getConfiguration());
        applyTransitionAnimation((ImageViewerTransitionType) getIntent().getSerializableExtra(AppIntents.viewerTransitionType));
        loadAllPages();
        checkEndOfEpisode();
        checkNextEpisode();
        pageLoadWatcher = new PageLoadWatcher(getBottomLayout());
        // For a free volume trial, the product and episode IDs are recorded in UserPreferences
        // through addVolumeTrialCachedFile.
        if (isFreeVolumeTrial()) {
            UserPreferences.getInstance().addVolumeTrialCachedFile(getProductId(), getEpisodeId());
        }
    }

    private void loadDataDirectory() {
        // Page files and content URIs are both built from this directory, so a null path ends the
        // viewer once the message is dismissed through its callback.
        contentDir = FileManagerUtil.getEpisodePath(getApplicationContext(), String.valueOf(getProductId()), String.valueOf(getEpisodeId()));
        if ((contentDir == null)) {
            showMessage(getString(StringRes.diskFullError), new Runnable() {
                @Override
                public void run() {
                    ImageViewerActivity.this.finish();
                }
            });
        }
    }

    private void initImageCache() {
        // Acquiring here is paired with imageCache.release() in clearImageCache during onDestroy.
        imageCache.acquire(this);
    }

    private void loadEpisodeData() {
        // Any missing level, or an empty list, ends the viewer with a generic error, because every
        // later step indexes into pages.
        if ((getEpisode() == null) || (getEpisode().getAccessPermissionData() == null) || (getEpisode().getAccessPermissionData().getProductEpisodePageDownloadDataList() == null)
                || (getEpisode().getAccessPermissionData().getProductEpisodePageDownloadDataList().size() <= 0)) {
            showToast(getString(StringRes.commonGenericErrorMessage));
            finish();
            return;
        }
        // The cast needs the episode's list to be an ArrayList; the activity keeps that same
        // object, so setLoaded calls change the episode's own page entries.
        pages = (ArrayList<ProductEpisodePageDownloadData>) getEpisode().getAccessPermissionData().getProductEpisodePageDownloadDataList();
    }

    private void createErrorDialog() {
        // Retry asks the downloader to retry its failed pages and dismisses the dialog; Close ends
        // the viewer.
        errorDialog = new AlertDialog.Builder(this).setTitle(StringRes.errorTitle).setMessage(StringRes.errorMessage).setPositiveButton(StringRes.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ImageViewerActivity.this.imageDownloader.retryFailed();
                dialogInterface.dismiss();
            }
        }).setNegativeButton(StringRes.closeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ImageViewerActivity.this.finish();
            }
        }).create();
    }

    private void setupViews() {
        pagerView = (ImageViewerViewPager) findViewById(IdRes.viewPager);
        pagerStartEdgeView = findViewById(IdRes.pageStart);
        pagerEndEdgeView = findViewById(IdRes.pageEnd);
        // setPageMargin takes pixels, so the gap is 16 px whatever the density.
        pagerView.setPageMargin(16);
        // Two pages on each side stay instantiated, which lets onPageSelected usually find the
        // neighbours it resets.
        pagerView.setOffscreenPageLimit(2);
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager's idle state; the end check runs only once a swipe has
                // settled.
                if ((state != 0)) {
                    return;
                }
                // The end view is page total + 1, so with 20 pages the end view gives 20 - 21 = -1
                // and onReachedEnd runs, while the last real page gives 0 and returns here.
                if (((ImageViewerActivity.this.getTotalPageCount() - ImageViewerActivity.this.getCurrentPageIndex()) >= 0)) {
                    return;
                }
                ImageViewerActivity.this.onReachedEnd();
            }

            @Override
            public void onPageSelected(int position) {
                int pageNumber;
                // Converts a pager position to a 1-based page number; with 20 pages plus the end
                // view the count is 21, so in reverse position 0 is 21 (the end view) and position
                // 20 is page 1, while forward position 20 is 21.
                if (ImageViewerActivity.this.isReverse()) {
                    pageNumber = ImageViewerActivity.this.pagerAdapter.getCount() - position;
                } else {
                    pageNumber = position + 1;
                }
                int totalCount = ImageViewerActivity.this.pages.size();
                View pageView = ImageViewerActivity.this.pagerAdapter.getInstantiatedView(position);
                if ((pageView != null)) {
                    ImageViewerActivity.this.pageLoadWatcher.watchLoad(
                            (ImageView) pageView.findViewById(IdRes.pageImageView), ImageViewerActivity.this.pagerAdapter.getPageData(position));
                }
                // The last-page call fires on both the last page and the end view; the end
                // handling and the VIEWER_END screen log fire only on the end view.
                if ((pageNumber >= totalCount)) {
                    ImageViewerActivity.this.sendLastPageApi();
                }
                if ((pageNumber > totalCount)) {
                    ImageViewerActivity.this.onReachedEnd();
                    Analytics.INSTANCE.logScreenView(ImageViewerActivity.this, Analytics.ScreenName.VIEWER_END);
                }
                // recycleLoadedPages runs only after a swipe lands on a page that already has its
                // image.
                if (ImageViewerActivity.this.pagerAdapter.hasLoadedImage(position)) {
                    ImageViewerActivity.this.pagerAdapter.recycleLoadedPages();
                }
                // reset the previous image view to non-zoom mode
                {
                    if ((position > 0)) {
                        View cellView = ImageViewerActivity.this.pagerAdapter.getInstantiatedView(position - 1);
                        if ((cellView != null)) {
                            ImageViewerImageViewTouch imageView = (ImageViewerImageViewTouch) cellView.findViewById(IdRes.pageImageView);
                            if ((imageView != null)) {
                                // Zero duration resets the neighbour at once, so swiping back
                                // never shows a page still zoomed in.
                                imageView.zoomTo(imageView.getMinScale(), 0L);
                            }
                        }
                    }
                }
                // reset the next image view to non-zoom mode
                {
                    if ((position < (ImageViewerActivity.this.pagerAdapter.getCount() - 1))) {
                        View cellView = ImageViewerActivity.this.pagerAdapter.getInstantiatedView(position + 1);
                        if ((cellView != null)) {
                            ImageViewerImageViewTouch imageView = (ImageViewerImageViewTouch) cellView.findViewById(IdRes.pageImageView);
                            if ((imageView != null)) {
                                imageView.zoomTo(imageView.getMinScale(), 0L);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }
        });
        pagerView.setScrollPagerEdgeListener(new ScrollPagerEdgeListener() {
            @Override
            public void onScrollToEndingEdge() {
                AppLog.debug("ViewPager - onScrollToEndingEdge");
            }

            @Override
            public void onScrollToStartingEdge() {
                AppLog.debug("ViewPager - onScrollToStartingEdge");
                // isPurchaseMissing is true when the episode has no previous episode, so the
                // direction guide appears when the user pulls past the start of such an episode.
                if ((ImageViewerActivity.this.isPurchaseMissing())) {
                    ImageViewerActivity.this.showDirectionGuide();
                }
            }
        });
        TextView startLabel = (TextView) pagerStartEdgeView.findViewById(IdRes.pageLabelTextView);
        TextView endLabel = (TextView) pagerEndEdgeView.findViewById(IdRes.endLabelTextView);
        // In reverse reading the start edge leads to the next episode and the end edge to the
        // previous one, so the labels swap.
        if (isReverse()) {
            if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
                startLabel.setText(StringRes.nextVolumeLabel);
                endLabel.setText(StringRes.previousVolumeLabel);
            } else {
                startLabel.setText(StringRes.nextEpisodeLabel);
                endLabel.setText(StringRes.previousEpisodeLabel);
            }
        } else {
            if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
                startLabel.setText(StringRes.previousVolumeLabel);
                endLabel.setText(StringRes.nextVolumeLabel);
            } else {
                startLabel.setText(StringRes.previousEpisodeLabel);
                endLabel.setText(StringRes.nextEpisodeLabel);
            }
        }
        // Flicking is attached before the adapter is filled, using the edge views found above.
        setupPagerFlicking();
        pagerAdapter = new ViewerPagerAdapter(this, pagerAdapterListener);
        // In reverse each page is put in front, so pages 1, 2, 3 end up as [end, 3, 2, 1] after
        // the end info is also prepended, which matches the arithmetic in toAdapterPosition.
        for (ProductEpisodePageDownloadData page : pages) {
            if (isReverse()) {
                pagerAdapter.prependImage(page);
            } else {
                pagerAdapter.addImage(page);
            }
        }
        if (isReverse()) {
            pagerAdapter.prependEndInfo();
        } else {
            pagerAdapter.addEndInfo();
        }
    }

    private void setupPagerFlicking() {
        // The field is copied and null-checked because this also runs again from
        // onConfigurationChanged.
        final ImageViewerViewPager pagerView = this.pagerView;
        if ((pagerView == null)) {
            return;
        }
        // The orientation and reverse flag are taken at attach time, which is why
        // onConfigurationChanged attaches again; the pager uses the tolerance dimen as is (times
        // 1.0), while the list uses 1.5 times it.
        FlickingSupport.attachPagerFlicking(
                pagerView,
                this.pagerStartEdgeView,
                this.pagerEndEdgeView,
                (float) getResources().getDimensionPixelSize(DimenRes.viewerFlickTolerance) * 1.0F,
                getResources().getConfiguration().orientation,
                isReverse(),
                getEpisode(),
                this::onPagerTouch,
                new FlickingListener() {
                    @Override
                    public void onFlickPrevious() {
                        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.FLICKING_PREVIOUS);
                        }});
                        // The true argument marks the request as coming from a flick.
                        ImageViewerActivity.this.requestPrevEpisode(true);
                    }

                    @Override
                    public void onFlickNext() {
                        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.FLICKING_NEXT);
                        }});
                        ImageViewerActivity.this.requestNextEpisode(true);
                    }
                }
        );
    }

    private void setupListView() {
        // With these flags the loader pauses only during flings, not during slow drags; onScroll
        // is forwarded from the listener below.
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(ViewerImageLoader.getInstance(), false, true, null);
        listView = (ImageViewerListView) findViewById(IdRes.pageListView);
        listStartEdgeView = findViewById(IdRes.tipGuideListStart);
        listEndEdgeView = findViewById(IdRes.tipGuideListEnd);
        listView.setScrollPagerEdgeListener(new ScrollPagerEdgeListener() {
            @Override
            public void onScrollToEndingEdge() {
                AppLog.debug("ListView - onScrollToEndingEdge");
            }

            @Override
            public void onScrollToStartingEdge() {
                AppLog.debug("ListView - onScrollToStartingEdge");
            }
        });
        // The list allows one scroll listener, so this one forwards to the pause listener and adds
        // the viewer's own idle and touch handling.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Before the loader is initialized neither the pause listener nor preloading may
                // run.
                if (!ImageViewerActivity.this.imageCache.isInitialized()) {
                    return;
                }
                scrollListener.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        ImageViewerActivity.this.preloadNearbyPages();
                        // The end row sits at list index equal to the page count, so with 20 pages
                        // a last visible position of 20 gives 0 and counts as the end, but only
                        // when the list cannot scroll further down.
                        if (((ImageViewerActivity.this.getTotalPageCount() - view.getLastVisiblePosition()) <= 0)) {
                            if (!view.canScrollVertically(1)) {
                                ImageViewerActivity.this.onReachedEnd();
                            }
                        }
                        if ((ImageViewerActivity.this.getTotalPageCount() > 0)) {
                            // Sends the last-page call once the current 1-based page reaches or
                            // passes the total, which covers both the last page and the end row.
                            if (((ImageViewerActivity.this.getTotalPageCount() - ImageViewerActivity.this.getCurrentPageIndex()) <= 0)) {
                                ImageViewerActivity.this.sendLastPageApi();
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // A drag on the list hides the menu only if it is showing.
                        if ((!ImageViewerActivity.this.isMenuVisible())) {
                            break;
                        }
                        ImageViewerActivity.this.showMenu(false);
                        break;
                }
            }
        });
        TextView startLabel = (TextView) listStartEdgeView.findViewById(IdRes.listTipGuideStartLabel);
        TextView endLabel = (TextView) listEndEdgeView.findViewById(IdRes.listTipGuideEndLabel);
        // The list has no reverse mode, so its labels always read previous at the top and next at
        // the bottom.
        if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
            startLabel.setText(StringRes.previousVolumeLabel);
            endLabel.setText(StringRes.nextVolumeLabel);
        } else {
            startLabel.setText(StringRes.previousEpisodeLabel);
            endLabel.setText(StringRes.nextEpisodeLabel);
        }
        setupListFlicking();
        listAdapter = new PageListAdapter(this, listAdapterListener);
        // The list always holds pages in reading order, so list position i is pages index i and
        // position pages.size() is the end row.
        for (ProductEpisodePageDownloadData page : pages) {
            listAdapter.addImage(page);
        }
        listAdapter.addEndInfo();
    }

    private void setupListFlicking() {
        final ImageViewerListView listView = this.listView;
        if ((listView == null)) {
            return;
        }
        FlickingSupport.attachListFlicking(
                listView,
                this.listStartEdgeView,
                this.listEndEdgeView,
                ((float) getResources().getDimensionPixelSize(DimenRes.viewerFlickTolerance)) * 1.5F,
                getResources().getConfiguration().orientation,
                getEpisode(),
                this::onListTouch,
                new FlickingListener() {
                    @Override
                    public void onFlickPrevious() {
                        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.FLICKING_PREVIOUS);
                        }});
                        ImageViewerActivity.this.requestPrevEpisode(true);
                    }

                    @Override
                    public void onFlickNext() {
                        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
                            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.FLICKING_NEXT);
                        }});
                        ImageViewerActivity.this.requestNextEpisode(true);
                    }
                }
        );
    }

    private void updateMaxProgress() {
        if ((getHorizontalSeekBar() != null)) {
            // Both seek bars are 0-based over page indexes, so the maximum equals the page count
            // and each mode sets progress to page number minus 1.
            getHorizontalSeekBar().setMax(pages.size());
        }
        if ((getVerticalSeekBar() != null)) {
            getVerticalSeekBar().setMax(pages.size());
        }
    }

    /**
     * Applies a display mode. Vertical requests always refresh the list's end view, even when the
     * mode is unchanged; the views switch only when the mode really changes. With no pages the
     * mode is stored but the views are left alone.
     */
    protected void applyDisplayMode(Orientation mode) {
        if ((mode == Orientation.VERTICAL)) {
            if (listAdapter != null) {
                listAdapter.refreshEndView();
            }
        }
        if ((getViewingMode() == mode)) {
            return;
        }
        setViewingMode(mode);
        if ((pages == null) || (pages.size() == 0)) {
            return;
        }
        if ((mode == Orientation.VERTICAL)) {
            showListMode();
        } else {
            showPagerMode();
        }
    }

    private void showListMode() {
        // The list may rotate freely, unlike pager mode on PAGE_ONLY and RIGHT_ONLY episodes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int position;
        // With no pager adapter this is the first display, so the requested start page is used;
        // otherwise the list opens on the page the pager showed, converted to a 0-based index
        // (page 5 gives position 4).
        if ((pagerView.getAdapter() == null)) {
            position = getStartPage() - 1;
        } else {
            position = getDisplayedPageNumber() - 1;
        }
        // listAdapter is normally built by setupListView; it is created here only if missing.
        if ((listAdapter == null)) {
            listAdapter = new PageListAdapter(this, listAdapterListener);
        }
        listView.setAdapter(listAdapter);
        listView.setVisibility(View.VISIBLE);
        listStartEdgeView.setVisibility(View.VISIBLE);
        listEndEdgeView.setVisibility(View.VISIBLE);
        pagerView.setVisibility(View.GONE);
        pagerStartEdgeView.setVisibility(View.GONE);
        pagerEndEdgeView.setVisibility(View.GONE);
        getHorizontalSeekBar().setVisibility(View.INVISIBLE);
        getVerticalSeekBar().setVisibility(View.VISIBLE);
        getVerticalSeekBar().setProgress(position);
        // An episode margin of 1 gives a 6 dp gap between pages; any other value joins them.
        if ((getEpisode().getMargin() == 1)) {
            listView.setDividerHeight(DimenUtils.dpToPx(6));
        } else {
            listView.setDividerHeight(0);
        }
        listView.setCurrentPosition(position);
    }

    private void showPagerMode() {
        if ((getEpisode() != null)) {
            // PAGE_ONLY and RIGHT_ONLY episodes are locked to portrait in pager mode; all others
            // may rotate.
            switch (getEpisode().getScroll()) {
                case PAGE_ONLY:
                case RIGHT_ONLY:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        }
        int position;
        // The mirror of showListMode: the start page on first display, otherwise the list's page,
        // mapped to a pager position.
        if ((listView.getAdapter() == null)) {
            position = toAdapterPosition(getStartPage());
        } else {
            position = toAdapterPosition(getListPageNumber());
        }
        // The reverse flag is set before the adapter is attached, and setCurrentItem with false
        // jumps to the page without animating.
        pagerView.setReverseMode(isReverse());
        pagerView.setAdapter(pagerAdapter);
        pagerView.setVisibility(View.VISIBLE);
        pagerStartEdgeView.setVisibility(View.VISIBLE);
        pagerEndEdgeView.setVisibility(View.VISIBLE);
        pagerView.setCurrentItem(position, false);
        listView.setVisibility(View.GONE);
        listStartEdgeView.setVisibility(View.GONE);
        listEndEdgeView.setVisibility(View.GONE);
        getHorizontalSeekBar().setVisibility(View.VISIBLE);
        getVerticalSeekBar().setVisibility(View.INVISIBLE);
        // getDisplayedPageNumber now reads the item just set, so the seek bar matches the visible
        // page.
        getHorizontalSeekBar().setProgress(getDisplayedPageNumber() - 1);
        pagerView.requestLayout();
    }

    public boolean isNavigationBarEnabled() {
        return true;
    }

    /**
     * NONE holds both activities still; PREV and NEXT slide according to mode and direction; any
     * other value leaves the system default transition.
     */
    private void applyTransitionAnimation(ImageViewerTransitionType type) {
        TransitionPair pair = null;
        switch (type) {
            case NONE: {
                pair = new TransitionPair(AnimRes.hold, AnimRes.hold);
                break;
            }
            case PREV: {
                pair = getPrevTransition(getViewingMode(), isReverse());
                break;
            }
            case NEXT: {
                pair = getNextTransition(getViewingMode(), isReverse());
                break;
            }
            default:
                break;
        }
        if ((pair != null)) {
            this.overridePendingTransition(pair.getEnterAnim(), pair.getExitAnim());
        }
    }

    /**
     * Going back in horizontal mode slides in from the left, mirrored in reverse mode; vertical
     * mode slides down from the top.
     */
    private TransitionPair getPrevTransition(Orientation mode, Boolean reverse) {
        int enterAnim = 0, exitAnim = 0;
        if ((mode == Orientation.HORIZONTAL)) {
            if (reverse) {
                enterAnim = AnimRes.slideInRight;
                exitAnim = AnimRes.slideOutLeft;
            } else {
                enterAnim = AnimRes.slideInLeft;
                exitAnim = AnimRes.slideOutRight;
            }
        } else {
            enterAnim = AnimRes.slideInTop;
            exitAnim = AnimRes.slideOutBottom;
        }
        return new TransitionPair(enterAnim, exitAnim);
    }

    /**
     * Going forward is the mirror of getPrevTransition: from the right (left in reverse), or up
     * from the bottom in vertical mode.
     */
    private TransitionPair getNextTransition(Orientation mode, Boolean reverse) {
        int enterAnim = 0, exitAnim = 0;
        if ((mode == Orientation.HORIZONTAL)) {
            if (reverse) {
                enterAnim = AnimRes.slideInLeft;
                exitAnim = AnimRes.slideOutRight;
            } else {
                enterAnim = AnimRes.slideInRight;
                exitAnim = AnimRes.slideOutLeft;
            }
        } else {
            enterAnim = AnimRes.slideInBottom;
            exitAnim = AnimRes.slideOutTop;
        }
        return new TransitionPair(enterAnim, exitAnim);
    }

    @Override
    protected int getTotalPageCount() {
        // Counts real pages only; the end view is not included.
        return pages.size();
    }

    @Override
    protected boolean hasInlineSeekBar() {
        boolean hasEndView = false;
        if ((getViewingMode() == Orientation.VERTICAL)) {
            int lastVisible = listView.getLastVisiblePosition();
            if (((lastVisible >= 0) && (lastVisible < listAdapter.getCount()))) {
                if ((listAdapter.getItemViewType(lastVisible) == ItemType.END_INFO.ordinal())) {
                    View lastView = listView.getChildAt(listView.getChildCount() - 1);
                    if ((lastView != null)) {
                        if ((lastView.getTop() <= (listView.getHeight() / 2))) {
                            hasEndView = true;
                        }
                    }
                    return hasEndView;
                }
            }
        } else if ((getViewingMode() == Orientation.HORIZONTAL)) {
            if (((getTotalPageCount() - getCurrentPageIndex()) < 0)) {
                hasEndView = true;
            }
        }

        return hasEndView;
    }

    @Override
    protected void seekToPage(int page) {
        if ((getViewingMode() == Orientation.HORIZONTAL)) {
            pagerView.setCurrentItem(toAdapterPosition(page + 1), true);
        } else {
            listView.setCurrentPosition(page);
            if (((getTotalPageCount() - page) <= 0)) {
                onReachedEnd();
            }
        }
        setCurrentPage(page + 1);
    }

    @Override
    protected void onMenuToggled(boolean horizontal) {
        Orientation orientation;
        if ((horizontal == true)) {
            orientation = Orientation.HORIZONTAL;
            applyDisplayMode(orientation);
            saveViewingMode(orientation);
            updateViewingModeButton(orientation);
        } else {
            orientation = Orientation.VERTICAL;
            applyDisplayMode(orientation);
            saveViewingMode(orientation);
            updateViewingModeButton(orientation);
        }
        showDirectionGuide();
        setMenuVisibility(false, true);
        final Analytics tracker = Analytics.INSTANCE;
        tracker.setUserProperty(Analytics.UserProperty.VIEWER_VIEWING_MODE, Orientation.fromValue(UserPreferences.getInstance().getFavoriteViewingMode()).name());
        tracker.logEventWithParams(Analytics.EventName.CLK_VIEWER_VIEWING_MODE, new HashMap<Analytics.ParamKey, Object>() {{
            put(Analytics.ParamKey.PRODUCT_ID, getProductId());
            put(Analytics.ParamKey.EPISODE_ID, getEpisodeId());
            put(Analytics.ParamKey.TYPE, Orientation.fromValue(UserPreferences.getInstance().getFavoriteViewingMode()).name());
        }});
    }

    @Override
    protected int getCurrentPageIndex() {
        int page;
        if ((getViewingMode() == Orientation.HORIZONTAL)) {
            page = getDisplayedPageNumber();
        } else {
            page = getListPageNumber();
        }
        return page;
    }

    private int getDisplayedPageNumber() {
        if ((pagerView == null)) {
            return -1;
        }
        int pageNum = -1;
        // Reverse order puts page 1 at the last position; with a count of 21, item 20 is page 1
        // and item 0 is 21 (the end view).
        if ((isReverse())) {
            pageNum = pagerAdapter.getCount() - pagerView.getCurrentItem();
        } else {
            pageNum = pagerView.getCurrentItem() + 1;
        }
        return pageNum;
    }

    private int getListPageNumber() {
        if ((listView == null)) {
            return -1;
        }
        // List positions are pages indexes, so adding 1 gives the page number.
        return listView.getCurrentPageIndex() + 1;
    }

    @Override
    protected int getLastVisiblePage() {
        return getCurrentPageIndex();
    }

    @Override
    protected void onPageChanged(int page) {
        // The recorded page only moves forward: with current page 5, page 6 is taken and page 4 is
        // ignored, and with 20 pages the end view's 21 is never recorded.
        if (((getCurrentPage() < page) && (page != (getTotalPageCount() + 1)))) {
            setCurrentPage(page);
        }
    }

    @Override
    public void showEndDialog() {
        // With a special offer, the first end request goes to requestNextIxroDor and sets the
        // flag, so later requests fall back to the base dialog.
        if (getViewerViewModel().isSpecialOfferExist() && !getViewerViewModel().isNextEpisodeOpened()) {
            requestNextIxroDor();
            getViewerViewModel().setNextEpisodeOpened(true);
        } else {
            super.showEndDialog();
        }
    }

    @Override
    protected void onReachedEnd() {
        super.onReachedEnd();
        ProductEpisodeVO episode = getEpisode();
        // The scroll tip is offered only when a next episode exists to flick to.
        if ((episode.getNextProductEpisode() != null)) {
            showTipForMode(getViewingMode());
        }
    }

    private boolean isPurchaseMissing() {
        // True only when the episode has no previous episode.
        return (getEpisode().getPrevProductEpisode() == null);
    }

    private void showTipForMode(Orientation mode) {
        if ((mode == Orientation.HORIZONTAL)) {
            showHorizontalTip();
        } else if ((mode == Orientation.VERTICAL)) {
            showVerticalTip();
        }
    }

    private void showHorizontalTip() {
        // Each tip is shown at most once, guarded by a stored flag that is set right after
        // showing.
        if ((!UserPreferences.getInstance().isWelmeVanHorizontalScrollNotified())) {
            int resId = -1;
            if ((isReverse())) {
                if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
                    resId = StringRes.horizontalTipReverseVolume;
                } else {
                    resId = StringRes.horizontalTipReverseEpisode;
                }
            } else {
                if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
                    resId = StringRes.horizontalTipVolume;
                } else {
                    resId = StringRes.horizontalTipEpisode;
                }
            }
            showTipDialog(resId);
            UserPreferences.getInstance().setWelmeVanHorizontalScrollNotified(true);
        }
    }

    private void showVerticalTip() {
        if ((!UserPreferences.getInstance().isWelmeVanVerticalScrollNotified())) {
            int resId = -1;
            if ((getEpisode().getEpisodeType() == UnitType.VOLUME)) {
                resId = StringRes.verticalTipVolume;
            } else {
                resId = StringRes.verticalTipEpisode;
            }
            showTipDialog(resId);
            UserPreferences.getInstance().setWelmeVanVerticalScrollNotified(true);
        }
    }

    private void showTipDialog(int msgId) {
        // The helper positions the tip from the real display size and the viewerTipMargin dimen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        TipDialogHelper.show(this, msgId, dm, DimenRes.viewerTipMargin);
    }

    @Override
    protected void onLeftPageRequested(boolean smooth) {
        // Left and right map to the pager's previous and next pages.
        pagerView.goToPreviousPage(smooth);
    }

    @Override
    protected void onRightPageRequested(boolean smooth) {
        pagerView.goToNextPage(smooth);
    }

    @Override
    public void requestNextEpisode(boolean byFlick) {
        // When a special offer exists, requestNextIxroDor is called instead of opening the next
        // episode, whether or not the request came from a flick.
        if (getViewerViewModel().isSpecialOfferExist()) {
            requestNextIxroDor();
        } else {
            super.requestNextEpisode(byFlick);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        try {
            super.onConfigurationChanged(config);
            loadInsets();
            applyOrientation(config);
            setupListFlicking();
            setupPagerFlicking();
            showDirectionGuide();
        } catch (Exception e) {
            AppLog.logException(e);
            showToast(getString(StringRes.commonGenericErrorMessage));
            finish();
        }
    }

    protected void applyOrientation(Configuration config) {
        // PAGE_ONLY and RIGHT_ONLY always use the pager whatever the rotation, and rootLayout is
        // hidden.
        if ((getEpisode() != null)) {
            switch (getEpisode().getScroll()) {
                case PAGE_ONLY:
                case RIGHT_ONLY: {
                    applyDisplayMode(Orientation.HORIZONTAL);
                    findViewById(IdRes.rootLayout).setVisibility(View.INVISIBLE);
                    return;
                }
                default:
                    break;
            }
        }

        // Landscape always uses the list; portrait uses the default mode, and only ALL and BOTH
        // episodes update the mode button, while other scroll types hide rootLayout.
        if ((config.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            applyDisplayMode(Orientation.VERTICAL);
            findViewById(IdRes.rootLayout).setVisibility(View.INVISIBLE);
        } else if ((config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            Orientation mode = getDefaultViewingMode();
            applyDisplayMode(mode);
            if ((getEpisode() != null)) {
                switch (getEpisode().getScroll()) {
                    case ALL:
                    case BOTH:
                        updateViewingModeButton(mode);
                        break;
                    default:
                        findViewById(IdRes.rootLayout).setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Detaches both adapters, cancels and releases the downloader and releases the loader; an
     * exception is logged so onDestroy still reaches super.onDestroy.
     */
    private void releaseViews() {
        try {
            if ((listView != null)) {
                listView.removeAllViewsInLayout();
                listView.setAdapter(null);
            }
            if ((pagerView != null)) {
                pagerView.removeAllViews();
                pagerView.setAdapter(null);
            }
            if ((imageDownloader != null)) {
                imageDownloader.cancelAll();
                imageDownloader.release();
            }
            clearImageCache();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void clearImageCache() {
        imageCache.release();
    }

    @Override
    public void finish() {
        // Loading is paused first so no more images are delivered into views that are closing.
        imageCache.pauseLoading();
        super.finish();
    }

    /**
     * Non-urgent refresh: pages already on disk are marked loaded and drawn, and the rest go to
     * the back of the download queue, behind any urgent requests from binds.
     */
    private void loadAllPages() {
        for (ProductEpisodePageDownloadData page : pages) {
            refreshPage(page, false);
        }
    }

    private void loadPageIntoView(String imageUrl, ImageView imageView, ProgressBar progressBar, ProductEpisodePageDownloadData data) {
        // List rows cache bitmaps in memory, so scrolling back shows pages at once.
        loadImage(imageUrl, imageView, data.getImageWidthSize(), data.getImageHeightSize(), true, new PageImageLoadingListener(imageView, progressBar, data) {
            @Override
            public void onLoadingComplete(String loadedUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(loadedUri, view, loadedImage);
                try {
                    // the view may have been recycled for another page meanwhile
                    if ((!imageUrl.equals(view.getTag()))) {
                        // Shows whatever page the row is tagged with now, or clears it, so a late
                        // load for an old URL never stays on a reused row.
                        Bitmap bitmap = getCachedBitmap(String.valueOf(view.getTag()));
                        if ((bitmap != null)) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            ((ImageView) view).setImageDrawable(null);
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    private void loadPageImage(String imageUrl, ImageView imageView, ProgressBar progressBar, ProductEpisodePageDownloadData data) {
        // Pager pages are decoded without memory caching, unlike list rows.
        loadImage(imageUrl, imageView, data.getImageWidthSize(), data.getImageHeightSize(), false, new PageImageLoadingListener(imageView, progressBar, data));
    }

    private ImageSize computePageSizeFor(ProductEpisodePageDownloadData page) {
        return computePageSize(page.getImageWidthSize(), page.getImageHeightSize());
    }

    private ImageSize computePageSize(int width, int height) {
        int outWidth = ScreenUtils.getScreenWidth(this);
        // The page is scaled to the full screen width with its aspect ratio kept: 1080 / 720 *
        // 1280 gives 1920. A width of 0 makes the float ratio infinite, and Math.round then gives
        // Integer.MAX_VALUE (or 0 if the height is also 0).
        int outHeight = Math.round(((float) ScreenUtils.getScreenWidth(this) / width) * height);
        return new ImageSize(outWidth, outHeight);
    }

    private void loadImage(String uri, ImageView imageView, int width, int height, boolean cacheInMemory, ImageLoadingListener listener) {
        imageCache.displayImage(uri, imageView, computePageSize(width, height), cacheInMemory, listener);
    }

    private boolean canLoadPage(ProductEpisodePageDownloadData page) {
        // True once refreshPage found the file on disk or the downloader reported success.
        return page.isLoaded();
    }

    private int getVisiblePageCount() {
        // The loader's cached image count for this activity, used as an upper bound on the preload
        // loop.
        return imageCache.getCachedImageCount(this);
    }

    private void checkEndOfEpisode() {
        // Opening at or past the last page counts as reading it.
        if (((getTotalPageCount() > 0) && (getStartPage() >= getTotalPageCount()))) {
            sendLastPageApi();
        }
    }

    private void checkNextEpisode() {
        // A start page past the total means the viewer opened on the end view, so the end dialog
        // is shown at once.
        if (((getTotalPageCount() > 0) && (getStartPage() > getTotalPageCount()))) {
            showEndDialog();
        }
    }

    @Override
    protected void onDestroy() {
        releaseViews();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A null view cancels any pending fade-in and fades out the bottom layout without starting
        // a new timer.
        pageLoadWatcher.watchLoad(null, null);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current 1-based page is saved under "start" only after both views exist.
        if ((pagerView != null) && (listView != null)) {
            outState.putInt("start", getCurrentPageIndex());
        }
        super.onSaveInstanceState(outState);
    }

    private void preloadPage(int pageIndex) {
        // pageIndex is 0-based; out-of-range values, which preloadNearbyPages can pass past the
        // last page, are ignored.
        if ((pageIndex >= pages.size()) || (pageIndex < 0)) {
            return;
        }
        ProductEpisodePageDownloadData page = pages.get(pageIndex);
        if ((page == null)) {
            return;
        }
        String uri = getPageUri(page);
        if ((isPageLoaded(uri))) {
            return;
        }
        // A file on disk is decoded into the memory cache; a missing one is downloaded urgently.
        if ((canLoadPage(page))) {
            cachePage(uri, page.getImageWidthSize(), page.getImageHeightSize());
        } else {
            imageDownloader.enqueueFirst(page);
        }
    }

    private void cachePage(String imageUri, int imageWidthSize, int imageHeightSize) {
        imageCache.preload(imageUri, computePageSize(imageWidthSize, imageHeightSize));
    }

    private void refreshPage(ProductEpisodePageDownloadData data, boolean urgent) {
        if ((data == null)) {
            return;
        }
        boolean exists;
        try {
            // A null encrypted file name gives a null path, and new File(null) throws
            // NullPointerException, which is caught here and treated as a missing file.
            exists = new File(getPageFilePath(data.getEncryptedFileName())).exists();
        } catch (Exception e) {
            AppLog.logException(e);
            exists = false;
        }
        if (exists) {
            data.setLoaded(true);
            if ((getViewingMode() == Orientation.HORIZONTAL)) {
                refreshPagerPage(data);
            } else if ((getViewingMode() == Orientation.VERTICAL)) {
                refreshListPage(data);
            }
            return;
        }
        // Urgent requests go to the front of the queue and bulk requests to the back.
        if (urgent) {
            imageDownloader.enqueueFirst(data);
        } else {
            imageDownloader.enqueueLast(data);
        }
    }

    private void refreshPagerPage(ProductEpisodePageDownloadData data) {
        // The 0-based index becomes page number idx + 1 and then a pager position: forward index 3
        // gives position 3, and in reverse with a count of 21 it gives 21 - 4 = 17.
        int idx = pages.indexOf(data);
        View pageView = pagerView.getPageView(toAdapterPosition(idx + 1));
        // Only an instantiated page is redrawn; any other page is drawn by bindImage when the
        // pager creates it.
        if ((pageView != null)) {
            loadPageImage(getPageUri(data), (ImageViewerImageViewTouch) pageView.findViewById(IdRes.pageImageView), (ProgressBar) pageView.findViewById(IdRes.pageLoadingProgressBar), data);
        }
    }

    private void refreshListPage(ProductEpisodePageDownloadData data) {
        int idx = pages.indexOf(data);
        // Positions are read before the index check; -1 for the last position means the list has
        // not laid out any rows yet.
        int lastVisible = listView.getLastVisiblePosition();
        int firstVisible = listView.getFirstVisiblePosition();
        if ((idx < 0)) {
            return;
        }
        if (((lastVisible == -1) && (idx == firstVisible)) || ((idx <= lastVisible) && (idx >= firstVisible))) {
            // the image is currently visible
            View cellView = listView.getChildAt(idx - firstVisible);
            if (cellView != null) {
                PageListAdapter.ViewHolder holder = (PageListAdapter.ViewHolder) cellView.getTag();
                loadPageIntoView(getPageUri(data), holder.imageView, holder.progressBar, data);
            }
        } else if ((idx == (lastVisible + 1)) || (idx == (firstVisible - 1))) {
            // the image is right next to the visible ones
            String pageImageUri = getPageUri(data);
            // A page just outside the visible range is only decoded into memory, so it is ready
            // when scrolled to.
            if (!isPageLoaded(pageImageUri)) {
                cachePage(pageImageUri, data.getImageWidthSize(), data.getImageHeightSize());
            }
        }
    }

    private String getPageUri(ProductEpisodePageDownloadData page) {
        // Every page URI is the shared prefix followed by the page's encrypted file name.
        return getContentUriPrefix() + page.getEncryptedFileName();
    }

    private int toAdapterPosition(int pageNumber) {
        // Maps a 1-based page number to a pager position. Forward: page 1 is 0. Reverse, with 20
        // pages plus the end view: page 1 is 21 - 1 = 20 and the end view (21) is 0.
        if ((isReverse())) {
            return pagerAdapter.getCount() - pageNumber;
        } else {
            return pageNumber - 1;
        }
    }

    private boolean isPageLoaded(String imageUri) {
        // Checks only the loader's memory cache, not the file on disk.
        return imageCache.hasCachedBitmap(this, imageUri, pageIndexOffset);
    }

    private void createPageLoader() {
        // The downloader gets the directory with a trailing slash, matching how getPageFilePath
        // joins paths.
        imageDownloader = new ImageDownloader(contentDir + "/");
        imageDownloader.setListener(downloadListener);
    }

    private String getContentUriPrefix() {
        // Built once. If the prefix ends in a run of digits followed by a slash, pageIndexOffset
        // becomes the index of the first of those digits; without a match it keeps its earlier
        // value.
        if ((contentUriPrefix == null)) {
            contentUriPrefix = "content://com.telnelor.fr.viewer/" + contentDir + "/";
            // remember where the trailing numeric path segment starts
            Pattern pattern = Pattern.compile("[0-9]+/$");
            Matcher matcher = pattern.matcher(contentUriPrefix);
            if ((matcher.find())) {
                pageIndexOffset = matcher.start();
            }
        }
        return contentUriPrefix;
    }

    private String getPageFilePath(String relPath) {
        if ((relPath == null)) {
            return null;
        }
        // Joins the relative name onto contentDir with one slash; a null name gives a null path.
        return contentDir + "/" + relPath;
    }

    private Bitmap getCachedBitmap(String imageUri) {
        return imageCache.getCachedBitmap(this, imageUri, pageIndexOffset);
    }

    /**
     * Request the pages following the last visible one.
     */
    private void preloadNearbyPages() {
        if ((listView.getChildAt(0) == null)) {
            return;
        }
        // The budget is three screen heights; the first row's height stands in for every row.
        int threshold = ScreenUtils.Companion.getScreenHeight(this) * 3;
        int imageHeight = this.listView.getChildAt(0).getHeight();
        int lastIndex = this.listView.getLastVisiblePosition();
        int visibleCount = getVisiblePageCount();
        int totalHeight = 0;
        int j = 1;
        // The loop always preloads at least one page. For example, a 2000 px screen gives 6000,
        // and 1500 px rows with a cached count of 10 preload four pages (1500, 3000, 4500, then
        // 6000 stops the loop); a cached count of 2 or less allows only one.
        do {
            preloadPage(lastIndex + j);
            totalHeight += imageHeight;
            j++;
        } while ((totalHeight < threshold) && (j < visibleCount));
    }

    private void openNextEpisode() {
        // The next episode's status is set to 0 in the repository and the referrer values are
        // carried over if not blank, before the same special-offer check as requestNextEpisode.
        ProductEpisodeVO nextEpisode = getEpisode().getNextProductEpisode();
        ProductDataRepositoryHolder.getRepository().setEpisodeStatus(nextEpisode.getProductId(), nextEpisode.getId(), 0);
        if (!TextUtil.isBlankOrNullString(getViewerReferrer())) {
            setReferrer(getViewerReferrer());
        }
        if (!TextUtil.isBlankOrNullString(getViewerReferrerDetail())) {
            setReferrerDetail(getViewerReferrerDetail());
        }

        if (getViewerViewModel().isSpecialOfferExist()) {
            requestNextIxroDor();
        } else {
            // Without a special offer, the product view model decides whether a bottom sheet must
            // appear before the next episode opens; the trial flag is set when that episode has a
            // volume trial ID.
            getProductViewModel().checkBottomSheetIsNeededToReadEpisode(
                    nextEpisode,
                    getProductId(),
                    ProductKind.Companion.resolve(getProduct().getProductKindValue(), getEpisode().getEpisodeType()),
                    getProduct().getFixedPriceType(),
                    getProduct().getChargedAt(),
                    PurchaseMenuHelper.getPurchasedCount(nextEpisode.getProductId()),
                    false,
                    nextEpisode.getVolumeTrialId() > 0L,
                    ImageViewerTransitionType.NONE,
                    getViewerReferrer(),
                    getViewerReferrerDetail(),
                    new IxroDorFromInfo(
                            IxroDorFrom.VIEWER,
                            getViewerViewModel().isSpecialOfferExist(),
                            false)
            );
        }
    }

    private void closeToProductList() {
        // Posts the close event for the episode list screen and logs the click before closing the
        // viewer.
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE");
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.VIEWER_END, new HashMap<Analytics.ParamKey, Object>() {{
            put(Analytics.ParamKey.__EVENT_NAME, Analytics.EventName.CLK_PRODUCT_HOME);
        }});
        closeEpisodeViewer();
    }

    private void onVerticalEndReached() {
        // Both end views call this; it acts only in vertical mode with a non-empty page list,
        // because the pager reports its end through onPageSelected.
        if (((getEpisode() != null) &&
                (getEpisode().getAccessPermissionData() != null) &&
                (!getEpisode().getAccessPermissionData().getProductEpisodePageDownloadDataList().isEmpty()) &&
                (getViewingMode() == Orientation.VERTICAL)
        )) {
            sendLastPageApi();
            Analytics.INSTANCE.logScreenView(this, Analytics.ScreenName.VIEWER_END);
        }
    }

    private void openEpisodeAfter() {
        // Opens the episode named by getVolumeTrialSaleTargetProductEpisode through the same
        // bottom-sheet check as openNextEpisode, with the trial flag false; without a product,
        // episode or target it does nothing.
        if (getProduct() != null && getEpisode() != null && getEpisode().getVolumeTrialSaleTargetProductEpisode() != null) {
            ProductEpisodeVO targetEpisode = getEpisode().getVolumeTrialSaleTargetProductEpisode();
            getProductViewModel().checkBottomSheetIsNeededToReadEpisode(
                    targetEpisode,
                    getProductId(),
                    ProductKind.Companion.resolve(getProduct().getProductKindValue(), getEpisode().getEpisodeType()),
                    getProduct().getFixedPriceType(),
                    getProduct().getChargedAt(),
                    PurchaseMenuHelper.getPurchasedCount(targetEpisode.getProductId()),
                    false,
                    false,
                    ImageViewerTransitionType.NONE,
                    getViewerReferrer(),
                    getViewerReferrerDetail(),
                    new IxroDorFromInfo(
                            IxroDorFrom.VIEWER,
                            getViewerViewModel().isSpecialOfferExist(),
                            false)
            );
        }
    }

    private boolean isFreeTrialEpisode(ProductEpisodeVO episode) {
        // True only when the episode's access data carries the free-episode-for-volume-trial
        // ticket type; a null episode or null access data gives false.
        return episode != null
                && episode.getAccessPermissionData() != null
                && episode.getAccessPermissionData().getTicketType() == AccessPermissionParser.FREE_EPISODE_FOR_VOLUME_TRIAL;
    }

    private boolean onListTouch(View view, MotionEvent event) {
        super.onTouch(view, event);
        // Returning false leaves the event to the list, so scrolling and flick detection still see
        // it.
        return false; // do not consume
    }

    private boolean onPagerTouch(View view, MotionEvent event) {
        super.onTouch(view, event);
        return false; // do not consume
    }

    {
        // Runs before any constructor body, so the final loader is set and pages is an empty list
        // until loadEpisodeData replaces it.
        imageCache = ViewerImageLoader.getInstance();
        pages = new ArrayList<>();
    }

    /**
     * Fades in the bottom layout when the page bound last is still blank after delayMillis. Each
     * call cancels the earlier timer and fades the layout out, so only the most recent bind can
     * trigger it.
     */
    private class PageLoadWatcher {
        final Handler handler;
        final int delayMillis;
        final PageFadeAnimator fader;

        PageLoadWatcher(View bottomLayout) {
            handler = new Handler();
            delayMillis = 2000;
            fader = new PageFadeAnimator(bottomLayout);
        }

        void watchLoad(ImageView imageView, ProductEpisodePageDownloadData data) {
            if ((fader == null)) {
                return;
            }

            // cancel any existing delayed messages
            handler.removeCallbacksAndMessages(null);
            fader.fadeOutIfShown();
            // Nothing is scheduled when the activity is closing, the call only cancels (null
            // arguments), or the image is already drawn.
            if ((ImageViewerActivity.this.isFinishing() || (imageView == null) || (imageView.getDrawable() != null) || (data == null))) {
                return;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again at fire time, so a page that loaded within two seconds never
                    // brings up the layout.
                    if ((imageView.getDrawable() == null)) {
                        fader.fadeIn();
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Fades the bottom layout in over 500 ms and then fades it out after delayMillis; the fade-out
     * ends with the view GONE.
     */
    private class PageFadeAnimator {
        private View view;
        private int delayMillis = 2000;
        private final AlphaAnimation fadeIn;
        private final AlphaAnimation fadeOut;

        PageFadeAnimator(View view) {
            this.view = view;
            fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This uses a new Handler, so watchLoad's removeCallbacksAndMessages does not
                    // cancel it and the fade-out still runs two seconds after any fade-in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOutIfShown();
                        }
                    }, delayMillis);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            fadeOut = new AlphaAnimation(1.0F, 0.0F);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE rather than INVISIBLE removes the layout from its parent's layout
                    // passes.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        void fadeOutIfShown() {
            try {
                // A fade-out already running is not restarted, and a hidden view is left alone.
                if ((view.getAnimation() != fadeOut)) {
                    if ((view.getVisibility() == View.VISIBLE)) {
                        view.clearAnimation();
                        view.startAnimation(fadeOut);
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        public void fadeIn() {
            try {
                // Another animation is cleared first; fadeIn starts again from transparent even if
                // it was already running.
                if ((view.getAnimation() != fadeIn)) {
                    view.clearAnimation();
                }
                view.startAnimation(fadeIn);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }
}
