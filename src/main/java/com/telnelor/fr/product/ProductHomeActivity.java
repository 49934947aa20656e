/*
 * Shows one product's home screen. Intent extras give the product id and entry parameters,
 * ProductHomeViewModel loads the product, and each result passes through handleProductResult into
 * applyProductResponse, which feeds the four list adapters and updates the toolbar, read button,
 * time-saving icon and bottom buttons. Most user actions go out to ProductHomeViewModel or
 * ReadViewModel and come back as observed events that open bottom sheets, the reader, dialogs or
 * reloads. loadCount separates the first load, which runs entry work such as deep-link actions,
 * gift-ticket notices and the open log, from later reloads. Returning from the reader reloads and
 * may show one follow-up prompt, while mainHandler reloads when a charge time ends and
 * animationHandler drives the badge fade.
 */
package com.telnelor.fr.product;

import analytics.AnalyticsTracker;
import analytics.Analytics;
import analytics.AppIntents;
import analytics.ChargeAlarmManager;
import analytics.DeepLinkRouter;
import analytics.DeviceInfo;
import analytics.NotificationCenter;
import analytics.RemoteConfigManager;
import analytics.PopupManager;
import analytics.PopupManager2;
import analytics.UserPreferences;

import appconfig.AppConfig;

import bookmark.BookmarkRepository;

import app.usecase.Constants;
import app.usecase.DialogState;

import config.ReviewRange;

import androidx.activity.result.contract.ActivityResultContracts;

import app.binding.ProductHomeBinding;

import designsystem.DesignDrawables;

import app.dialog2.ImageDialogFragment;
import app.dialog2.LottieDialogFragment;

import app.product.episode.AccessPermissionParser;
import app.product.episode.AppSaleType;
import app.product.episode.FixedPriceType;
import app.product.episode.ProductEpisodeVO;
import app.product.episode.ProductInfo;

import tracking.ActionType;
import tracking.StartPoint;
import tracking.EndPoint;

import app.product.ProductFragmentFactory;
import app.product.ProductHomeUiState;
import app.product.PurchaseMenuHelper;
import home.TimeSavingUseEvent;

import kotlin.Unit;

import app.display.MissionStatusBarViewModel;

import app.model.ReadPermission;
import app.model.UnitType;

import network.ApiClient;
import app.network.TaggedJsonRequest;

import app.popup.CustomAlertDialog;
import app.popup.DalriVanTicketDialog;
import app.popup.ReviewPopupManager;

import app.ixrodor.CoinChargeBottomSheet;
import app.ixrodor.IxroDorBottomSheet;
import app.ixrodor.ReadViewModel;

import app.product.domain.LikeObserverManager;
import app.product.domain.ReadProductEpisode;


import res.AnimRes;
import res.ColorRes;
import res.DimenRes;
import app.ui.theme.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import app.res.StringRes;

import app.sale.model.BuyEpisodeEffect;
import app.sale.model.CoinChargeInfo;
import app.sale.model.IxroDorFrom;
import app.sale.model.IxroDorFromInfo;
import app.sale.model.IxroDorInfo;
import app.sale.model.TicketItem;

import app.home.model.ProductKind;

import app.dalrivan.DalriVanInfo;
import app.dalrivan.UseDalriVanResult;

import com.skydoves.balloon.ArrowPositionRules;

import tracking.ContentCategory;
import app.model2.HomeSection;

import app.common.utils.DateUtils;
import app.common.utils.DimenUtils;
import app.common.utils.EventObserver;
import app.common.utils.GsonJsonParser;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.common.utils.ToastHelper;

import viewer.ImageViewerTransitionType;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.data.entities.popup.target.Target;
import com.telnelor.fr.data.entities.product.recommend.RecommendProductSlot;
import com.telnelor.fr.gelatin.components.view.GelatinLargeButton;
import com.telnelor.fr.product.domain.ReadProductEpisodeException;
import com.telnelor.fr.talsaria.ui.RecommendBottomSheet;
import com.skydoves.balloon.Balloon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/** Activity for displaying product information. */
public class ProductHomeActivity extends BaseActivity {
    /**
     * Twelve hours. isCacheExpired requires this much time since the bookmark hint was last shown
     * before the hint may appear again.
     */
    private static final long RECENT_THRESHOLD_MILLIS = TimeUnit.HOURS.toMillis(12L);

    /**
     * The current product. readIntentExtras creates a placeholder that carries only the id, and
     * applyProductResponse replaces it with each loaded ProductInfo. It stays null only if
     * readIntentExtras found no valid id; onRestoreInstanceState uses that as its cue to set up
     * again.
     */
    ProductInfo product;

    /** Background view for the title bar. */
    View backgroundView;

    /** Title text view. */
    TextView titleView;

    /** Back button. */
    ImageButton backButton;

    /** Bookmark button. */
    ImageButton bookmarkButton;

    /** Alarm button. */
    ImageButton alarmButton;

    /** Share button. */
    ImageButton shareButton;

    /** RecyclerView instance. */
    RecyclerView recyclerView;

    /**
     * Four adapters shown as one list through concatAdapter. updateAdapters pushes every loaded
     * product into all of them.
     */
    ProductHomeAdapter contentAdapter;
    ProductAdapter headerAdapter;
    app.product.ProductHomeAdapter footerAdapter;
    RecommendSlotAdapter recommendAdapter;
    androidx.recyclerview.widget.ConcatAdapter concatAdapter;

    /** LayoutManager instance. */
    LinearLayoutManager layoutManager;

    /**
     * Like-count source for this product id; each change refreshes the mission status bar through
     * onLikeCountChanged.
     */
    LikeObserverManager productViewModel;

    /** Read button. */
    GelatinLargeButton readButton;

    /**
     * Recommend-click request sent on the first resume; it is kept so onDestroy can cancel it.
     */
    TaggedJsonRequest recommendRequest;
    /**
     * The episode last chosen for reading, from the continue button or a viewer deep link. It
     * supplies the episode type used to resolve the product kind.
     */
    private ProductEpisodeVO selectedEpisode;
    /**
     * These dialog fields are kept so showReceivedGiftTicket and the post-reader popup logic can
     * hold back new prompts while one of them is showing.
     */
    private TitleDialogFragment titleDialog;
    private ImageDialogFragment giftTicketDialog;
    private ImageDialogFragment bookmarkDialog;
    private LottieDialogFragment waitFreeHintDialog;
    /**
     * Looked up by id on first use. The sale-type tooltip is aligned below it, and
     * updateSaleTypeTabTooltipPosition moves it near the tab.
     */
    View tooltipAnchorView;
    /**
     * The sale-type tooltip. dismissBalloon sets this back to null, and the delayed tooltip calls
     * show a new one only while it is null.
     */
    private Balloon balloon;
    private ProductHomeViewModel productHomeViewModel;
    private MissionStatusBarViewModel productStateViewModel;
    private ReadViewModel episodeViewModel;
    /**
     * Counts loadProduct calls since creation or the last onNewIntent. A value of 0 makes onResume
     * do the first load. Values of 1 or less mark the first load, which alone scrolls to the top,
     * shows pending messages and gift tickets, and runs deep-link actions.
     */
    private int loadCount = 0;
    /**
     * Fetch time of the last product result; each later resume passes it to
     * episodeViewModel.checkReloadIsNeeded.
     */
    private long lastRequestTime = 0L;
    /**
     * Deep-link action from the intent. applyProductResponse runs it once, on the first load of an
     * open product, and then empties it. A restored instance starts with it empty.
     */
    String readAction = "";
    /**
     * Set when onCreate receives saved state, so a restored first load does not log the open event
     * again. onNewIntent clears it.
     */
    private boolean isRestored = false;
    /**
     * Recommend id from the intent, possibly null. When it is present, it is logged on each
     * product result, sent as a click on the first resume, and sent with a recommended-products
     * request when the reader opens.
     */
    String recommendId = "";
    String referrerSource = "";
    /**
     * Taken from the response's data.rcm_id, and only when that value is non-blank.
     */
    String rcmId = "";
    /**
     * Target popup id from the intent. The next product result logs it as VIEW and empties it; if
     * it is still set when the reader opens, openReader logs READ and removes it.
     */
    String targetPopupId = "";
    /**
     * Entry source from the intent; loadProduct sends it once with the product CV request and then
     * empties it.
     */
    String fromParam = "";
    /**
     * Entry tag from the intent. It is also stored in UserPreferences and passed with every
     * product load.
     */
    String entryTag = "";
    long productId = 0L;
    /**
     * Episode for the VIEWER deep link. Its extra is removed from the intent once read, and
     * resetState sets this to 0.
     */
    long viewerEpisodeId = 0L;
    /**
     * Unit type sent with each load. It is set from the intent's episode type, from each result's
     * product type, or by the episode and volume mode selectors. VOLUME skips the charge-bar check
     * and the footer refresh.
     */
    UnitType saleType = UnitType.UNKNOWN;
    /**
     * Formatted response_time of the first load's response.
     */
    String responseTime = "";
    /**
     * Comes from the result's share-hidden flag; while true, the share button shows a message
     * instead of the share screen.
     */
    boolean shareDisabled = false;
    /**
     * Episode picked through the viewer deep link. readEpisode receives "greater than 0" as a
     * flag, and every bottom-sheet result resets this to 0.
     */
    private Long pendingReadEpisodeId = 0L;
    /**
     * Launches the bulk-buy list; a resultCodeReload result reloads the product.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Main-thread handler for chargeBarRunnable; onDestroy removes all its callbacks.
     */
    private final Handler mainHandler;
    /**
     * applyProductResponse reposts this for the remaining charge time. onNewIntent and a charged
     * time-saving result remove it.
     */
    private final Runnable chargeBarRunnable;
    private OnBackPressedCallback backPressCallback;
    private final ImpressionTracker impressionTracker;
    /**
     * Whether the toolbar is in its over-image look, with a blank title and image-tinted icons.
     * updateToolbarTint changes views only when this flips.
     */
    boolean titleHidden;
    /**
     * Product alert message from the last result; showPendingToast shows it on the first load and
     * then empties it.
     */
    private String pendingMessage;
    /**
     * Set when a badge fade-in is posted, so later calls post no other. A charged product load and
     * onNewIntent clear it.
     */
    private boolean fadeScheduled;
    /**
     * Handler for the badge fade steps. fadeOutView clears all its callbacks first, and
     * FadeAnimationListener reaches it through getAnimationHandler.
     */
    private Handler animationHandler;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so the
     * launcher and the handlers are created here.
     */
    public ProductHomeActivity() {
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));
        mainHandler = new Handler(Looper.getMainLooper());
        chargeBarRunnable = new Runnable() {
            @Override
            public void run() {
                // The reload can fire after the user has left; a finishing activity skips it.
                if (isFinishing()) {
                    return;
                }
                reloadProduct();
            }
        };
        // Starts disabled, so back presses fall through to normal handling until a tooltip is
        // shown. The first back press then closes the tooltip instead of the screen.
        backPressCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                // showDalriVanTooltip passes TRUE to setBookmarkHintVisible and this handler
                // passes FALSE, so the two bracket a displayed tooltip.
                if (balloon != null && balloon.isShowing()) {
                    dismissBalloon();
                }
                setBookmarkHintVisible(Boolean.FALSE);
            }
        };
        impressionTracker = new ImpressionTracker();
        titleHidden = false;
        pendingMessage = "";
        fadeScheduled = false;
        // A Handler with no arguments binds to the looper of the constructing thread, which is the
        // main thread for an activity.
        animationHandler = new Handler();
    }

    /**
     * Static accessor so FadeAnimationListener, a separate class, can post on this activity's
     * private fade handler.
     */
    static Handler getAnimationHandler(ProductHomeActivity activity) {
        return activity.animationHandler;
    }

    /**
     * True for an open product with a recent episode id of 0 or less, when the flag is false.
     * updateReadButton passes the episode's read state as the flag. For example: OPEN, recent id
     * 0, not read gives a read-first label.
     */
    private boolean isFirstReadable(ProductInfo info, boolean selectedIndex) {
        return info.getSaleStatus() == ProductInfo.SaleStatus.OPEN && info.getRecentEpisodeId() <= 0L && !selectedIndex;
    }

    /**
     * Within open products, the other case: a recent episode id above 0, or a read episode, gives
     * the continue label.
     */
    private boolean isRecentlyRead(ProductInfo info, boolean selectedIndex) {
        return info.getSaleStatus() == ProductInfo.SaleStatus.OPEN && (info.getRecentEpisodeId() > 0L || selectedIndex);
    }

    /**
     * Logs OPEN_PRODUCT_HOME as "id - title - referrer" together with the id. It is called on a
     * non-restored first load and on first-load errors.
     */
    private void logOpenProductHome() {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.OPEN_PRODUCT_HOME, new HashMap<Analytics.ParamKey, Object>() {
            {
                put(Analytics.ParamKey.PARAMS, productId + " - " + product.getTitle() + " - " + referrerSource);
                put(Analytics.ParamKey.PRODUCT_ID, Long.toString(productId));
            }
        });
    }

    /**
     * Five conditions must all hold: a permission came back, the notice was never shown, the
     * product sells as WAIT_FREE, the read used WAIT_FREE_TICKET, and wait-free reads remain.
     * onActivityResult then marks the notice as shown.
     */
    private boolean isEligibleForWaitFreeTicketDialog(AppSaleType saleType, AccessPermissionParser permission) {
        if (permission == null) {
            return false;
        }

        if (UserPreferences.getInstance().isWaitFreeNoticeShown()) {
            return false;
        }

        if (saleType != AppSaleType.WAIT_FREE) {
            return false;
        }

        if (permission != AccessPermissionParser.WAIT_FREE_TICKET || !hasRemainingWaitFree()) {
            return false;
        }
        return true;
    }

    /**
     * True when getWaitfreeCount is below a non-zero getWaitfreeReadCount. For example, 2 and 3
     * gives true, 3 and 3 gives false, and any count with 0 gives false.
     */
    private boolean hasRemainingWaitFree() {
        if (product.getWaitfreeReadCount() == 0) {
            return false;
        }

        return product.getWaitfreeCount() < product.getWaitfreeReadCount();
    }

    /**
     * Toggles bookmark and shows appropriate icon.
     *
     * @param bookmarkButton the bookmark button
     */
    public void toggleBookmark(final ImageButton bookmarkButton) {
        // The local BookmarkRepository decides the direction. Adding passes false first; if the
        // view model asks for confirmation, its callback opens a dialog that retries with true.
        if (new BookmarkRepository().isBookmarked(product.getProductId())) {
            productHomeViewModel.deleteBookmark(productId, () -> onBookmarkRemoved(bookmarkButton));
        } else {
            productHomeViewModel.addBookmark(productId, false, () -> onBookmarkAdded(bookmarkButton), id -> onBookmarkConfirmRequired(bookmarkButton, id));
        }
    }

    /**
     * Updates bookmark icon.
     *
     * @param bookmarkButton the bookmark button
     */
    private void updateBookmarkIcon(ImageButton bookmarkButton) {
        // A null button does nothing, and a null product shows the off icon.
        if (bookmarkButton == null) return;

        if (product != null && new BookmarkRepository().isBookmarked(product.getProductId())) {
            bookmarkButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableRes.bookmark_on));
        } else {
            bookmarkButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableRes.bookmark_off));
        }
    }

    private void observeReadState() {
        episodeViewModel.getReadState().observe(this, this::handleReadState);
    }

    private void handleReadState(ReadViewModel.ReadState readState) {
        if (readState instanceof ReadViewModel.ReadState.Loading) {
            // Loading is the view model's idle state (its first value, and resetReadState() after each read): no dialog.
        } else if (readState instanceof ReadViewModel.ReadState.Success) {
            hideProgress();
            ReadViewModel.ReadState.Success success = (ReadViewModel.ReadState.Success) readState;
            // Success opens the reader, logs the transition, and resets the state to Loading. This
            // way a re-attached LiveData observer receives the idle value instead of this result
            // again.
            openReader(success.getReadProductEpisode(), success.getIxroDorSuccessItem());
            logReadEvent(success.getReadProductEpisode());
            episodeViewModel.resetReadState();
        } else if (readState instanceof ReadViewModel.ReadState.Failure) {
            hideProgress();
            // Failure is mapped by handleReadError to a toast, a message or a reload, and is then
            // reset like success.
            handleReadError(((ReadViewModel.ReadState.Failure) readState).getException());
            episodeViewModel.resetReadState();
        }
    }

    private void observeBottomSheetResults() {
        episodeViewModel.getBottomSheetResults().observe(this, new EventObserver<>(state -> handleEpisodeStateInternal(state)));
    }

    /**
     * ReadDirectly starts the read through the view model, whose outcome arrives in
     * handleReadState. OpenBottomSheet shows the buy sheet with the buy info and the user item
     * status. Both set the global current product first. Afterwards the pending and viewer episode
     * ids are cleared, so the deep-link flag covers one read.
     */
    private Unit handleEpisodeStateInternal(BuyEpisodeEffect state) {
        if (state instanceof BuyEpisodeEffect.ReadDirectly) {
            AppGlobalApplication.setCurrentProduct(product);
            BuyEpisodeEffect.ReadDirectly read = (BuyEpisodeEffect.ReadDirectly) state;
            episodeViewModel.readEpisode(this, read.getEpisodeVO(), productId, UserPreferences.getInstance().getCurrentProductTraceId(), recommendId, referrerSource, ImageViewerTransitionType.DEFAULT, read.isVolumeTrialMode(), read.isVolumeFreeCampaignMode(), pendingReadEpisodeId > 0L, read.getIxroDorSuccessItem());
        } else if (state instanceof BuyEpisodeEffect.OpenBottomSheet) {
            AppGlobalApplication.setCurrentProduct(product);
            BuyEpisodeEffect.OpenBottomSheet sheetState = (BuyEpisodeEffect.OpenBottomSheet) state;
            IxroDorInfo buyInfo = sheetState.getBottomSheetArgs();
            // Created through the fragment factory that onCreate installs with the product id.
            androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment) getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), IxroDorBottomSheet.class.getName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_EPISODE_BUY_INFO", buyInfo);
            bundle.putParcelable("KEY_USER_ITEM_STATUS", sheetState.getUserItemStatus());
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "EpisdoeBuyBottomSheet");
        }
        pendingReadEpisodeId = 0L;
        resetState();
        return Unit.INSTANCE;
    }

    /**
     * Before launching the viewer, this converts a pending target popup once. For recommend
     * entries it also posts a recommended-products request with rcm_id and product_id. A logging
     * failure is recorded and does not stop the reader from opening.
     */
    private void openReader(ReadProductEpisode episode, TicketItem reservedTicket) {
        if (!TextUtil.isBlankOrNullString(targetPopupId)) {
            try {
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, new HashMap<Analytics.ParamKey, Object>() {
                    {
                        put(Analytics.ParamKey.PARAMS, "TARGET_POPUP - " + targetPopupId + " - " + "READ");
                    }
                });
            } catch (Exception ce) {
                AppLog.recordThrowable(ce);
            }
            resetTargetPopup();
        }

        if (!TextUtil.isBlankOrNullString(recommendId) && productId > 0L) {
            final Map<String, String> data = new HashMap<>();
            data.put("rcm_id", recommendId);
            data.put("product_id", String.valueOf(productId));
            ApiClient.getInstance().getRecommendedProducts(data, response -> onRecommendResponse(response), error -> onRecommendError(error));
        }
        // Started with requestCodeViewer, so onActivityResult can reload and run the post-read
        // prompts.
        Intent intent = AppIntents.imageViewerIntent(this, episode.getProductId(), episode.getProductEpisodeId(), episode.getCategoryIdType().getCode(), episode.getProductHomeRcmId(), episode.getFgaFrom(), episode.getImageViewerTransitionType(), false, reservedTicket);
        startActivityForResult(intent, AppIntents.requestCodeViewer);
    }

    private void observeTicketCount() {
        // Each reload event from the read view model reloads the product.
        episodeViewModel.getReloadEvents().observe(this, new EventObserver<>(state -> observeTicketCountState(state)));
    }

    private Unit observeTicketCountState(Unit unit) {
        reloadProduct();
        return unit;
    }

    /**
     * Result of intentLauncher launches; only resultCodeReload reloads.
     */
    private void handleActivityResult(androidx.activity.result.ActivityResult result) {
        if (AppIntents.resultCodeReload == result.getResultCode()) {
            reloadProduct();
        }
    }

    /**
     * Second add, with the confirm flag true and no confirm callback, so it cannot ask again.
     */
    private void confirmBookmark(final Long id, final ImageButton bookmarkButton) {
        productHomeViewModel.addBookmark(id, true, () -> onBookmarkConfirmed(id, bookmarkButton), null);
    }

    private Unit onBookmarkConfirmed(Long id, ImageButton bookmarkButton) {
        onBookmarkChanged(id, bookmarkButton);
        return Unit.INSTANCE;
    }

    /**
     * True once at least twelve hours have passed since the bookmark hint was last shown.
     */
    private boolean isCacheExpired() {
        return System.currentTimeMillis() - UserPreferences.getInstance().getBookmarkHintShownAt() >= RECENT_THRESHOLD_MILLIS;
    }

    /**
     * True when more time than the remote review interval has passed since the last review
     * request.
     */
    private boolean isCacheStale() {
        return System.currentTimeMillis() - UserPreferences.getInstance().getReviewRequestedAt() > RemoteConfigManager.Config.get().getReviewIntervalMillis();
    }

    /**
     * Review prompts require the product's total read count to be exactly 1.
     */
    private boolean isVolumeMode() {
        return product.getTotalReadCount() == 1;
    }

    /**
     * Reads page numbers from the viewer result, each 0 when the extra is missing.
     */
    private boolean isEligibleForRating(Intent data) {
        final int currentPage = data.getIntExtra(AppIntents.justBeforeEpisodeReadCurrentPage, 0);
        final int maxPage = data.getIntExtra(AppIntents.justBeforeEpisodeReadMaxPage, 0);
        final int totalPages = data.getIntExtra(AppIntents.justBeforeReadEpisodeTotalPage, 0);

        // Returns false when the furthest page reached is at least min(50, total - 2). For
        // example, 100 pages need a max page below 50, and 30 pages need one below 28. With a
        // total of 0 the bound is -2, so a non-negative max page returns here before the division.
        if (maxPage >= Math.min(50.0F, totalPages - 2)) return false;

        // Current page as a percentage of the total, rounded up. For example, page 7 of 30 gives
        // 23.33, which becomes 24.
        final double currentPageRatio = Math.ceil((float) currentPage / totalPages * 100.0);

        // Capped at 100; the result must then lie strictly inside the remote review range.
        final double adjustedPageRatio = currentPageRatio > 100.0 ? 100.0 : currentPageRatio;
        final ReviewRange configRange = RemoteConfigManager.Config.get().getReviewRange();

        return adjustedPageRatio > configRange.getLowerBound() && adjustedPageRatio < configRange.getUpperBound();
    }

    /**
     * All three must hold: the review interval has passed, the total read count is 1, and the page
     * position qualifies.
     */
    private boolean isRatingPromptEligible(Intent data) {
        return isCacheStale() && isVolumeMode() && isEligibleForRating(data);
    }

    // The bookmark hint is due on the 3rd read episode and on every 5th one after that.
    private boolean isRatingPromptEligibleNow() {
        // No hint for users who have used bookmarking, within twelve hours of the last hint, or
        // for a product other than the first one the hint was shown for.
        if (UserPreferences.getInstance().hasUsedBookmark()) {
            return false;
        }
        if (!isCacheExpired()) {
            return false;
        }
        if (!isBookmarkHintProduct()) {
            return false;
        }
        int readCount = product.getTotalReadCount();
        if (readCount < 3) {
            return false;
        }
        // For example, counts 3, 8 and 13 qualify, while 4 and 7 do not.
        return (readCount - 3) % 5 == 0;
    }

    /**
     * -1 means no product has been recorded yet, so any product qualifies. Once showReviewPrompt
     * records one, only that product does.
     */
    private boolean isBookmarkHintProduct() {
        long hintProductId = UserPreferences.getInstance().getProductHomeBookmarkTooltipFirstProductId();
        return hintProductId == -1L || hintProductId == product.getProductId();
    }

    /**
     * Runs on reloads. When a pending charge time has passed by server time, it reloads and logs
     * both times. It is skipped with no product, no charge time, an already charged product, or
     * volume mode.
     */
    private void checkChargeBarFinished() {
        try {
            if (product == null || product.getChargedAt() == null || product.isCharged() || saleType == UnitType.VOLUME) {
                return;
            }
            if (DateUtils.getServerTimeMillis() > product.getChargedAt().getTime()) {
                reloadProduct();
                final String params = "[ checkChargeBarFinishedUpdateApiRequest ]  local : " + Long.toString(DateUtils.getServerTimeMillis()) + " / server : " + Long.toString(product.getChargedAt().getTime());
                Analytics.INSTANCE.logEventWithParams(Analytics.EventName.PRODUCT_HOME_CHARGEBAR_CHECK_FINISHED, new HashMap<Analytics.ParamKey, Object>() {
                    {
                        put(Analytics.ParamKey.PARAMS, params);
                    }
                });
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Pushes the product into all four adapters; only contentAdapter gets notifyDataSetChanged
     * here. Only the first load scrolls to the top, so reloads keep the scroll position. Failures
     * are recorded, not thrown.
     */
    private synchronized void updateAdapters() {
        try {
            ProductInfo model = new ProductInfo();
            model = product;
            contentAdapter.setProductInfo(model);
            contentAdapter.notifyDataSetChanged();

            headerAdapter.setProductVo(model);
            footerAdapter.setProductVO(model);
            recommendAdapter.updateSlots(buildRecommendSlots(model));

            if (loadCount <= 1) {
                layoutManager.scrollToPosition(0);
            }

            // Posted to run after the current main-loop pass, so the list can take in the new data
            // before impressions are read.
            new Handler().post(() -> reportImpressions());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Slots are listed in the order first, third, fifth, fourth, second, sixth. Null slots and
     * slots without products are dropped, so the list may be empty.
     */
    private List<RecommendProductSlot> buildRecommendSlots(ProductInfo model) {
        return Stream.of(new RecommendProductSlot[]{
                model.getFirstRecommendSlot(),
                model.getThirdRecommendSlot(),
                model.getFifthRecommendSlot(),
                model.getFourthRecommendSlot(),
                model.getSecondRecommendSlot(),
                model.getSixthRecommendSlot()
        })
                .filter(Objects::nonNull)
                .filter(slot -> isRecommendSlotNotEmpty(slot))
                .collect(Collectors.toList());
    }

    /**
     * Skips logging unless this instance equals AppGlobalApplication.getBridge();
     * showDalriVanBadge uses the same check.
     */
    private void logImpression(String label) {
        if (!this.equals(AppGlobalApplication.getBridge())) return;
        logConversion("PRODUCT_HOME - " + label + " - " + "IMP");
    }

    private void observeCoinCharge() {
        episodeViewModel.getCoinChargeInfoResults().observe(this, new EventObserver<>(this::showCoinChargeSheet));
    }

    /**
     * Shows the coin charge sheet with the charge info, a PRODUCT_HOME origin, and the buy info
     * taken from the charge info.
     */
    private Unit showCoinChargeSheet(CoinChargeInfo chargeInfo) {
        androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), CoinChargeBottomSheet.class.getName());
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_COIN_CHARGE_INFO", chargeInfo);
        bundle.putParcelable("KEY_COIN_CHARGE_FROM_INFO", new IxroDorFromInfo(IxroDorFrom.PRODUCT_HOME, false, false));
        bundle.putParcelable("KEY_COIN_CHARGE_EPISODE_BUY_INFO", chargeInfo.getIxroDorInfo());
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "CoinChargeBottomSheet");
        return Unit.INSTANCE;
    }

    /**
     * Shows the recommend bottom sheet, then logs an activation event and a view event. The view
     * event carries the product id through SheetEventParams.
     */
    private Unit onTalsaRiaRequested(Unit unit) {
        final androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment) getSupportFragmentManager()
                .getFragmentFactory()
                .instantiate(getClassLoader(), RecommendBottomSheet.class.getName());

        fragment.show(getSupportFragmentManager(), fragment.getTag());

        Analytics tracker = Analytics.INSTANCE;
        tracker.logEvent(Analytics.EventName.AB_ACTIVATION_BOTTOM_SHEET_RECOMMEND);
        tracker.logEventWithParams(
                Analytics.EventName.VIEW_BOTTOM_SHEET_RECOMMEND,
                new SheetEventParams(this)
        );
        return null;
    }

    private void observeDalriVanResult() {
        productHomeViewModel.getDalriVanUseResultLiveData().observe(this, new EventObserver<>(result -> handleDalriVanResult(result)));
    }

    private void observeMissionStatusBar() {
        // Each message from the mission status bar is a link, which is logged and then opened.
        productStateViewModel.getMessageLiveData().observe(this, url -> {
            onMissionStatusClicked(url);
        });
    }

    /**
     * Toolbar taps go to the view model (see onSetup) and come back here as events that run the
     * click handlers.
     */
    private void observeActionEvents() {
        productHomeViewModel.getBookmarkLiveData().observe(this, new EventObserver<>(unit -> onBookmarkRequested(unit)));

        productHomeViewModel.getShareLiveData().observe(this, new EventObserver<>(unit -> onShareRequested(unit)));

        productHomeViewModel.getAlarmLiveData().observe(this, new EventObserver<>(unit -> onAlarmRequested(unit)));
    }

    private void observeContinueReadEvents() {
        productHomeViewModel.getContinueReadLiveData().observe(this, new EventObserver<>(this::handleProductContinueTarget));
    }

    /**
     * Resolves what the read button opens. A web-only product opens its URL in a browser, an
     * unavailable target shows a toast, and otherwise the first or recent episode goes through the
     * bottom-sheet check.
     */
    private Unit handleProductContinueTarget(ProductContinueTarget state) {
        if (state instanceof ProductContinueTarget.WebOnlyProduct) {
            // The selector limits the resolving apps to ones that handle browsable http links, so
            // the product URL opens in a browser.
            Intent selector = new Intent().setAction("android.intent.action.VIEW")
                    .addCategory("android.intent.category.BROWSABLE").setData(Uri.fromParts("http", "", null));
            Intent intent = new Intent().setAction("android.intent.action.VIEW")
                    .addCategory("android.intent.category.BROWSABLE")
                    .setData(Uri.parse(((ProductContinueTarget.WebOnlyProduct) state).getWebUrl()));
            intent.setSelector(selector);
            startActivity(intent);
            return Unit.INSTANCE;
        }
        if (state instanceof ProductContinueTarget.Unavailable) {
            showToast(StringRes.common_error_message);
            return Unit.INSTANCE;
        }
        // Any state other than WebOnlyProduct and Unavailable must be a ContinueReadEpisodeInfo, or this cast throws.
        ProductContinueTarget.ContinueReadEpisodeInfo readEpisode = (ProductContinueTarget.ContinueReadEpisodeInfo) state;
        ProductEpisodeVO episode = readEpisode.getContinueReadEpisode();
        selectedEpisode = episode;
        // Both read paths block the button for one second while the check starts, then restore it
        // with a delayed post.
        if (readEpisode.isReadFirst()) {
            logClick("read_first");
            readButton.setClickable(false);
            episodeViewModel.checkBottomSheetIsNeededToReadEpisode(episode, product.getProductId(),
                    app.sale.model.ProductKind.Companion.resolve(product.getProductKindValue(), selectedEpisode.getEpisodeType()),
                    product.getFixedPriceType(), product.getChargedAt(), PurchaseMenuHelper.getPurchasedCount(productId),
                    readEpisode.getVolumeTrial(), readEpisode.getVolumeFreeCampaign(), ImageViewerTransitionType.DEFAULT,
                    recommendId, referrerSource, new IxroDorFromInfo(IxroDorFrom.PRODUCT_HOME, false, false));
            readButton.postDelayed(() -> restoreReadButtonAfterReadFirst(), 1000L);
        } else if (readEpisode.isReadRecent()) {
            logClick("read_recent");
            readButton.setClickable(false);
            episodeViewModel.checkBottomSheetIsNeededToReadEpisode(episode, product.getProductId(),
                    app.sale.model.ProductKind.Companion.resolve(product.getProductKindValue(), selectedEpisode.getEpisodeType()),
                    product.getFixedPriceType(), product.getChargedAt(), PurchaseMenuHelper.getPurchasedCount(productId),
                    readEpisode.getVolumeTrial(), readEpisode.getVolumeFreeCampaign(), ImageViewerTransitionType.DEFAULT,
                    recommendId, referrerSource, new IxroDorFromInfo(IxroDorFrom.PRODUCT_HOME, false, false));
            readButton.postDelayed(() -> restoreReadButtonAfterReadRecent(), 1000L);
        }
        // When neither flag is set, the episode is stored but nothing starts.
        return Unit.INSTANCE;
    }

    private void restoreReadButtonAfterReadFirst() {
        readButton.setClickable(true);
    }

    private void restoreReadButtonAfterReadRecent() {
        readButton.setClickable(true);
    }

    private void observeDalriVanUse() {
        productHomeViewModel.getDalriVanUseEvent().observe(this, event -> onDalriVanUseRequested(event));
    }

    /**
     * Only confirmed events use tickets, with the event's count.
     */
    private void onDalriVanUseRequested(TimeSavingUseEvent event) {
        if (event.isConfirmed()) {
            requestUseDalriVanTicket(event.getUseCount());
        }
    }

    /**
     * Viewer deep-link path. It needs a product id and an episode id above 0; otherwise it shows a
     * toast.
     */
    private Unit handleEpisodeSelected(Long episodeId) {
        if (product.getProductId() > 0L && episodeId > 0L) {
            pendingReadEpisodeId = episodeId;
            setEpisodeId(episodeId);
            ProductEpisodeVO episode = product.findEpisodeById(episodeId);
            // An id missing from the loaded episodes gets a bare episode holding just that id, so
            // the bottom-sheet check can still run.
            if (episodeId > 0L && episode == null) {
                episode = new ProductEpisodeVO();
                episode.setEpisodeId(episodeId);
            }
            selectedEpisode = episode;
            episodeViewModel.checkBottomSheetIsNeededToReadEpisode(episode, product.getProductId(),
                    app.sale.model.ProductKind.Companion.resolve(product.getProductKindValue(), selectedEpisode.getEpisodeType()),
                    product.getFixedPriceType(), product.getChargedAt(), PurchaseMenuHelper.getPurchasedCount(productId),
                    false, false, ImageViewerTransitionType.DEFAULT,
                    recommendId, referrerSource, new IxroDorFromInfo(IxroDorFrom.PRODUCT_HOME, false, false));
            return Unit.INSTANCE;
        }
        showToast(StringRes.common_error_message);
        return Unit.INSTANCE;
    }

    private void showWaitFreeHint() {
        waitFreeHintDialog = LottieDialogFragment.newInstance(RawRes.wait_free_hint, DrawableRes.wait_free_hint);
        waitFreeHintDialog.show(getSupportFragmentManager(), "WaitUntilFreeHintDialog");
    }

    /**
     * The tutorial flag is set right after the dialog shows. If showing throws, the flag stays
     * unset and the error is ignored.
     */
    private void showGiftTicketDialog() {
        if (UserPreferences.getInstance().isProductHomeGiftTicketTutorialComplete()) return;

        try {
            showGiftTicketPrompt();

            UserPreferences.getInstance().setProductHomeGiftTicketTutorialComplete(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the read button state for updateTitleSubTitle. Without an episode record the button
     * stays hidden unless the sale is stopped or the product is pre-release; those two cases
     * override any label.
     */
    private void updateReadButton() {
        ProductEpisodeVO targetEpisode = productHomeViewModel.findEpisodeRecord(product);
        boolean showButton = false;
        String buttonLabel = "";
        String detailText = "";
        boolean disableTouch = false;

        if (targetEpisode != null) {
            showButton = true;
            if (isFirstReadable(product, targetEpisode.isRead())) {
                logImpression("read_first");
                // The free wording covers free and wait-free-readable episodes, and coin episodes
                // with a volume coupon id. After that come rental, volume and episode wording.
                if (targetEpisode.getUseType() == ReadPermission.FREE || targetEpisode.getUseType() == ReadPermission.WAIT_FREE_READABLE) {
                    buttonLabel = getString(StringRes.read_first_free);
                } else if (targetEpisode.getUseType() == ReadPermission.PAYMENT_COIN && targetEpisode.getVolumeCpnId() > 0L) {
                    buttonLabel = getString(StringRes.read_first_free);
                } else if (targetEpisode.getUseType() == ReadPermission.PAYMENT_COIN && targetEpisode.getRentalRemaining() > 0L) {
                    buttonLabel = getString(StringRes.read_first_rental);
                } else if (product.getProductType() == UnitType.VOLUME) {
                    buttonLabel = getString(StringRes.read_first_volume);
                } else {
                    buttonLabel = getString(StringRes.read_first_episode);
                }
            } else if (isRecentlyRead(product, targetEpisode.isRead())) {
                logImpression("read_recent");
                buttonLabel = getString(StringRes.read_continue);
                detailText = targetEpisode.getEpisodeTitle();
            }
        }

        // A stopped sale replaces the label, consumes every touch, and marks touch as disabled.
        // Pre-release only changes the label.
        if (product.getSaleStatus() == ProductInfo.SaleStatus.STOP) {
            readButton.setClickable(false);
            readButton.setOnTouchListener((view, event) -> blockTouch(view, event));
            buttonLabel = getString(StringRes.sale_stopped);
            disableTouch = true;
            showButton = true;
        } else if (product.isPreRelease()) {
            showButton = true;
            buttonLabel = getString(StringRes.pre_release);
        }

        productHomeViewModel.updateTitleSubTitle(showButton, buttonLabel, detailText, disableTouch);
    }

    /**
     * Volume mode redraws only the header; other modes redraw the header and footer.
     */
    private void refreshReadButtons() {
        try {
            if (saleType == UnitType.VOLUME) {
                headerAdapter.notifyDataSetChanged();
                return;
            }
            headerAdapter.notifyDataSetChanged();
            footerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    private void refreshProductState() {
        if (product == null) {
            return;
        }

        product.updateBookmarkInfo();
        product.refreshChargeTime();
        product.updateReadInfo();
    }

    /**
     * Three outcomes: time saving is available (icon opens the use dialog), time saving is limited
     * after tickets were used on an episode product (icon opens a limit notice), or neither (icon
     * hidden). The badge always starts hidden; showDalriVanBadge may fade it in.
     */
    private void updateDalriVanIcon() {
        final ImageView dalriVanTimeSale = (ImageView) findViewById(IdRes.time_saving_icon);
        final ImageView badge = (ImageView) findViewById(IdRes.time_saving_badge);
        badge.setVisibility(View.GONE);
        if (product.isDalriVanAvailable()) {
            dalriVanTimeSale.setVisibility(View.VISIBLE);
            dalriVanTimeSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogState state = new DialogState();
                    state.setMode(LayoutRes.time_saving_dialog);
                    state.setMessage(getString(StringRes.time_saving_title));
                    state.setSubMessage(getString(StringRes.time_saving_message));
                    state.setDismissable(false);
                    // Uses one ticket. The non-limited branch below sets a second play action
                    // after the dialog is created, and that action asks the dialog for its ticket
                    // count.
                    state.setOnPlay(new Runnable() {
                        @Override
                        public void run() {
                            requestUseDalriVanTicket(1);
                        }
                    });
                    // The button text is formatted with the user's stored ticket count.
                    state.setButtonText(String.format(getString(StringRes.time_saving_ticket_count_format), UserPreferences.getInstance().getUserDalriVanTicketCount()));
                    if (product.isDalriVanLimited()) {
                        CustomAlertDialog.show(ProductHomeActivity.this, state);
                    } else {
                        final DalriVanTicketDialog ticketDialog = CustomAlertDialog.showProductDialog(ProductHomeActivity.this, state, product);

                        state.setOnPlay(new Runnable() {
                            @Override
                            public void run() {
                                requestUseDalriVanTicket(ticketDialog.getUseTicketCount());
                            }
                        });
                    }
                }
            });

            // The badge may fade in if the extra conditions in showDalriVanBadge hold.
            showDalriVanBadge();

            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, new HashMap<Analytics.ParamKey, Object>() {
                {
                    put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - " + "IMP");
                }
            });
        } else if (UserPreferences.getInstance().getUserDalriVanTicketCount() > 0 && product.getDalriVanUsedCount() > 0 && product.getProductType() == UnitType.EPISODE && product.isDalriVanLimited()) {
            dalriVanTimeSale.setVisibility(View.VISIBLE);
            dalriVanTimeSale.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, DrawableRes.time_saving_limited));
            dalriVanTimeSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogState state = new DialogState();
                    state.setMessage(getString(StringRes.time_saving_limit_message));
                    state.setLink(getString(StringRes.confirm));
                    CustomAlertDialog.show(ProductHomeActivity.this, state);
                }
            });
        } else {
            badge.setVisibility(View.GONE);
            dalriVanTimeSale.setVisibility(View.GONE);
            dalriVanTimeSale.setOnClickListener(null);
        }
    }

    /**
     * Copies intent extras into fields; string extras may be null. A missing or non-positive
     * product id shows a toast and finishes. Otherwise a placeholder product carrying only the id
     * is created for the adapters in onSetup.
     */
    private void readIntentExtras() {
        productId = getIntent().getLongExtra(AppIntents.productId, 0L);
        viewerEpisodeId = getIntent().getLongExtra(AppIntents.episodeId, 0L);
        recommendId = getIntent().getStringExtra(AppIntents.torosRecommendId);
        referrerSource = getIntent().getStringExtra(AppIntents.fgaFrom);
        targetPopupId = getIntent().getStringExtra(AppIntents.targetPopupKey);
        fromParam = getIntent().getStringExtra(AppIntents.fromKey);
        readAction = getIntent().getStringExtra(AppIntents.customSchemeAction);
        entryTag = getIntent().getStringExtra(AppIntents.tKey);
        UserPreferences.getInstance().setEntryTag(entryTag);
        final String type = getIntent().getStringExtra(AppIntents.episodeType);
        if (!TextUtil.isBlankOrNullString(type)) {
            // The episode type is matched in upper case; for example, volume becomes VOLUME.
            saleType = UnitType.findByValue(type.toUpperCase());
        }

        if (viewerEpisodeId > 0L) {
            try {
                // Removing the episode extra means reading the intent again, as
                // onRestoreInstanceState may do, does not pick up the viewer episode a second
                // time.
                getIntent().removeExtra(AppIntents.episodeId);
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }

        if (productId <= 0L) {
            showToast(StringRes.common_error_message);
            finish();
        } else {
            product = new ProductInfo();
            product.setProductId(productId);
        }
    }

    /**
     * Clears the gift-ticket check time and refreshes local product state 100 ms later. Unless a
     * hint, title or gift dialog is showing, it then toasts the count and offers the gift-ticket
     * tutorial two seconds later.
     */
    private void showReceivedGiftTicket(final int giftTicketCount) {
        try {
            UserPreferences.getInstance().setGiftTicketCheckedAt(0L);

            Handler handler = new Handler();
            handler.postDelayed(() -> refreshProductState(), 100L);

            if ((waitFreeHintDialog != null && waitFreeHintDialog.getDialog() != null && waitFreeHintDialog.getDialog().isShowing()) || (titleDialog != null && titleDialog.getDialog() != null && titleDialog.getDialog().isShowing()) || (giftTicketDialog != null && giftTicketDialog.getDialog() != null && giftTicketDialog.getDialog().isShowing())) {
                return;
            }
            ToastHelper.INSTANCE.showGiftToast(this, giftTicketCount, false);
            final Handler handler2 = new Handler();
            handler2.postDelayed(() -> showGiftTicketDialog(), 2000L);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Handles each loaded product: it stores it, schedules timers and the tooltip, refreshes every
     * view, and on the first load runs one-time entry work. The response must carry a data object,
     * which the has checks below read.
     */
    private void applyProductResponse(final JSONObject response, ProductInfo productInfo) {
        JSONObject data = response.optJSONObject("data");

        product = productInfo;

        // A charged product re-arms the badge fade for the next time the badge is shown.
        if (productInfo.isCharged()) {
            fadeScheduled = false;
        }

        // When both purchase types apply, the tooltip is posted 300 ms later, after the adapter
        // updates below. It is skipped if a tooltip exists or a deep-link action is pending.
        if (product.isPurchaseTypeBoth()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (balloon == null && TextUtil.isBlankOrNullString(readAction)) {
                        showDalriVanTooltip();
                    }
                }
            }, 300L);
        }

        if (data.has("product") && !data.isNull("product")) {
            try {
                // With a non-blank charge_bar and positive remaining and bar times, the reload is
                // rescheduled for the remaining time. Removing it first keeps a single pending
                // reload; for example, 90000 ms remaining reloads 90 s from now.
                if (data.has("charge_bar") && !data.isNull("charge_bar") && !TextUtil.isBlankOrNullString(data.optString("charge_bar", ""))) {
                    if (product.getChargeRemainingMillis() > 0L && product.getChargeBarMillis() > 0L) {
                        mainHandler.removeCallbacks(chargeBarRunnable);
                        mainHandler.postDelayed(chargeBarRunnable, product.getChargeRemainingMillis());
                    }
                }
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }

        if (data.has("rcm_id") && !data.isNull("rcm_id") && !TextUtil.isBlankOrNullString(data.optString("rcm_id"))) {
            rcmId = data.optString("rcm_id");
        }

        updateAdapters();

        updateReadButton();

        refreshBookmarkIcon();

        updateDalriVanIcon();

        final ProductInfo.SaleStatus saleStatus = product.getSaleStatus();
        // The STG_CHECK and PROD_CHECK environments treat any sale status as open and skip the
        // web-only branch.
        if (saleStatus == ProductInfo.SaleStatus.OPEN || AppConfig.environment == AppConfig.Environment.STG_CHECK || AppConfig.environment == AppConfig.Environment.PROD_CHECK) {
            if (product.getPayType() == AppSaleType.WEB_ONLY && AppConfig.environment != AppConfig.Environment.STG_CHECK && AppConfig.environment != AppConfig.Environment.PROD_CHECK) {
                showAlarmAndBookmark();
            } else if (product.getPurchaseType() == ProductInfo.PurchaseType.VOLUME) {
                showAlarmAndBookmark();
            } else {
                updateBottomButtons();
            }
        } else {
            showReadOnlyButtons();
        }

        showPendingToast();

        // Gift tickets are announced only on the first load, without a deep-link action, for an
        // open product whose received_gift_ticket is positive.
        if (TextUtil.isBlankOrNullString(readAction) && loadCount <= 1 && TextUtil.isBlankOrNullString(pendingMessage)) {
            final int giftTicketCount = data.optInt("received_gift_ticket", 0);
            if (product.getSaleStatus() == ProductInfo.SaleStatus.OPEN && giftTicketCount > 0) {
                showReceivedGiftTicket(giftTicketCount);
            }
        }

        // The deep-link action runs on the first load of an open product. Clearing the intent data
        // and readAction stops reloads from repeating it. VIEWER also needs an episode id, and
        // READ_CONTINUE taps the read button in code.
        if (!TextUtil.isBlankOrNullString(readAction) && loadCount <= 1 && product.getSaleStatus() == ProductInfo.SaleStatus.OPEN) {
            getIntent().setData(null);
            if (readAction.equals(DeepLinkRouter.LinkType.EPISODE_LIST.value)) {
                startActivity(AppIntents.episodeListIntent(this, product.getProductId(), product.getProductType().getValue(), product.getFixedPriceType(), recommendId, referrerSource, false));
            }
            if (readAction.equals(DeepLinkRouter.LinkType.BUY_BULK_LIST.value)) {
                Intent intent = AppIntents.bulkBuyListIntent(this, product.getProductId(), product.getProductType().getValue(), product.getFixedPriceType());
                intentLauncher.launch(intent);
            }
            if (readAction.equals(DeepLinkRouter.LinkType.VIEWER.value) && viewerEpisodeId > 0L) {
                productHomeViewModel.onViewerOpenDeepLink(viewerEpisodeId);
            }
            if (readAction.equals(DeepLinkRouter.LinkType.READ_CONTINUE.value)) {
                readButton.callOnClick();
            }
            readAction = "";
        }
        // These conversion logs run on every result. Recommend and referrer stay set until
        // onNewIntent, while the target popup id is emptied after logging.
        if (!TextUtil.isBlankOrNullString(recommendId)) {
            deliverRecommendAction(recommendId);
        }
        if (!TextUtil.isBlankOrNullString(referrerSource)) {
            handleReferrerSource(referrerSource);
        }
        if (!TextUtil.isBlankOrNullString(targetPopupId)) {
            handleTargetPopup(targetPopupId);
            targetPopupId = "";
        }
        hideProgress();
        // The open event is logged on the first load unless the instance was restored from saved
        // state.
        if (loadCount <= 1 && product != null) {
            if (!isRestored) {
                logOpenProductHome();
            }
        }
    }

    /**
     * Loading shows progress, an error is routed by its status code, and anything else is treated
     * as a result.
     */
    private void handleProductUiState(ProductHomeUiState state) {
        if (state.isLoading()) {
            showLoading();
        } else if (state.isError()) {
            handleProductError(state.getErrorStatusCode());
        } else {
            handleProductResult(state.getProductInfo());
        }
    }

    /**
     * On the first load, NOT_SALE and NOT_EXIST show a message that closes the screen, while other
     * errors toast and close; both paths log OPEN_PRODUCT_HOME. With a higher count the user gets
     * a retry or close choice.
     */
    private void handleProductError(ApiClient.ErrorCode errorType) {
        // Clears the content and any open message first, so the error UI replaces stale content.
        clearContentAdapter();
        dismissMessage();

        if (loadCount <= 1) {
            if (errorType == ApiClient.ErrorCode.NOT_SALE || errorType == ApiClient.ErrorCode.NOT_EXIST) {
                showMessageWithAction(StringRes.product_not_sale_message, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                showToast(StringRes.common_error_message);
                finish();
            }
            logOpenProductHome();
        } else {
            showRetryDialog();
        }
    }

    /**
     * A null result closes the screen. Otherwise the per-result fields are captured before
     * applyProductResponse, which reads pendingMessage; saleType follows the loaded product type.
     */
    private void handleProductResult(episodelist.ProductInfo result) {
        if (result == null) {
            clearContentAdapter();
            finish();
        } else {
            lastRequestTime = result.getLastFetchedTime();
            shareDisabled = result.isShareHidden();
            pendingMessage = result.getProductAlertMessage();
            saleType = result.getProductVO().getProductType();
            applyProductResponse(result.getJson(), result.getProductVO());
            // Reloads also refresh the bottom buttons, read buttons and charge-bar check; the badge
            // is shown by applyProductResponse through updateDalriVanIcon.
            if (loadCount > 1) {
                updateBottomButtons();
                refreshReadButtons();
                checkChargeBarFinished();
            }
            if (loadCount <= 1) {
                // The response time is recorded for the first load only.
                responseTime = DateUtils.formatResponseDate(result.getJson().optString("response_time"));
            }
        }
    }

    private static void onRecommendResponse(JSONObject response) {
    }

    private static void onRecommendError(VolleyError error) {
    }

    /**
     * Needs a non-null product list; null slots are filtered out before this runs.
     */
    private static boolean isRecommendSlotNotEmpty(RecommendProductSlot slot) {
        return !slot.getProducts().isEmpty();
    }

    /**
     * Footer callbacks: taps on the gift ticket info and on the wait-free progress bar show their
     * hint dialogs.
     */
    private Unit onGiftTicketInfoClick() {
        showGiftTicketPrompt();
        return Unit.INSTANCE;
    }

    private Unit onWufProgressBarClick() {
        showWaitFreeHint();
        return Unit.INSTANCE;
    }

    private Unit onBookmarkAdded(ImageButton button) {
        onBookmarkChanged(productId, button);
        return Unit.INSTANCE;
    }

    private Unit onBookmarkConfirmRequired(ImageButton button, Long id) {
        showBookmarkConfirm(id, button);
        return Unit.INSTANCE;
    }

    /**
     * Removal path: shows the off toast and redraws the icon.
     */
    private Unit onBookmarkRemoved(ImageButton button) {
        ToastHelper.INSTANCE.showBookmarkToast(this, false, false);
        updateBookmarkIcon(button);
        return Unit.INSTANCE;
    }

    /**
     * Confirm dialog whose button retries the add with confirmation.
     */
    private void showBookmarkConfirm(final Long id, final ImageButton button) {
        showConfirmDialog(getString(StringRes.bookmark_confirm_title), getString(StringRes.bookmark_confirm_message), getString(StringRes.bookmark_confirm_button), () -> confirmBookmark(id, button));
    }

    /**
     * Marks the sale-type tooltip complete, so showDalriVanTooltip and
     * updateSaleTypeTabTooltipPosition return early from then on.
     */
    private static void onTooltipDismissed() {
        UserPreferences.getInstance().setProductHomeSaleTypeTabTooltipComplete(true);
    }

    /**
     * Consumes every touch, so a stopped product's read button reacts to nothing.
     */
    private static boolean blockTouch(View view, MotionEvent event) {
        return true;
    }

    private Unit onBookmarkRequested(Unit unit) {
        onBookmarkClick();
        return null;
    }

    private Unit onShareRequested(Unit unit) {
        onShareClick();
        return null;
    }

    private Unit onAlarmRequested(Unit unit) {
        onAlarmClick();
        return null;
    }

    private void onMissionStatusClicked(String url) {
        logMissionStatusClick();
        // The URL comes from the mission status view model.
        DeepLinkRouter.openLink(this, url);
    }

    private void logMissionStatusClick() {
        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_EVENT_STATUS_IN_PRODUCT_HOME, new HashMap<Analytics.ParamKey, Object>() {
            {
                put(Analytics.ParamKey.PARAMS, "CLK - " + productId);
            }
        });
    }

    /**
     * Marks the alarm as on locally, shows the on icon, and hands the charge time as a UTC string
     * to ChargeAlarmManager. Nothing happens before the product and button exist.
     */
    private void enableAlarm() {
        if (product != null && alarmButton != null) {
            product.setChargeAlarm(ProductInfo.ChargeAlarmState.ENABLE);
            alarmButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(AppGlobalApplication.getAppInstance(), DesignDrawables.ic_alarm_on));
            ChargeAlarmManager.getInstance().updateChargedTime(product.getProductId(), DateUtils.dateToUtcString(product.getChargedAt()));
            ToastHelper.INSTANCE.showPushAlarmToast(this, true, false);
        }
    }

    /**
     * Asks an open image viewer to close, finishes, and starts a fresh product home for the same
     * product.
     */
    private void closeAndOpenEpisodeList() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");

        finish();
        openProduct(product.getProductId());
    }

    /**
     * Same sequence, with any failure recorded; used for the not-enough-ticket error.
     */
    private void closeAndOpenEpisodeListSafely() {
        try {
            NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER");
            finish();
            openProduct(product.getProductId());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    private void openProduct(long id) {
        startActivity(AppIntents.productHomeIntentWithId(this, id));
    }

    /**
     * Ticket-use and system errors only show a toast. Reload-mode, not-on-sale and
     * not-enough-ticket errors ask the user to confirm and then reopen the product home. Any other
     * error shows a toast and reloads.
     */
    private void handleReadError(ReadProductEpisodeException exception) {
        if (exception instanceof ReadProductEpisodeException.UseTicketNotSucceed) {
            showToast(StringRes.common_error_message);
        } else if (exception instanceof ReadProductEpisodeException.ReadTryReloadMode
                || exception instanceof ReadProductEpisodeException.NotSaleProduct) {
            showMessageWithPositive(StringRes.read_error_message, StringRes.ok, () -> closeAndOpenEpisodeList());
        } else if (exception instanceof ReadProductEpisodeException.NotEnoughTicket) {
            showMessageWithPositive(StringRes.read_error_message, StringRes.ok, () -> closeAndOpenEpisodeListSafely());
        } else if (exception instanceof ReadProductEpisodeException.SystemCommonError) {
            showToast(StringRes.common_error_message);
        } else {
            showToast(StringRes.common_error_message);
            reloadProduct();
        }
    }

    private void logReadEvent(ReadProductEpisode info) {
        AnalyticsTracker.INSTANCE.trackTransition(new StartPoint(ContentCategory.Companion.of(info.getCategoryIdType()), String.valueOf(info.getProductId())),
                new EndPoint(HomeSection.VIEWER.getValue(), String.valueOf(info.getProductId()), String.valueOf(info.getProductEpisodeId())), ActionType.READ);
    }

    /**
     * Builds the views. It needs productHomeViewModel, which onCreate creates, and the placeholder
     * product from readIntentExtras. Nothing is built for an invalid id or a finishing activity.
     */
    @Override
    protected void onSetup() {
        super.onSetup();

        if (productId <= 0L || isFinishing()) {
            return;
        }
        // Data binding inflates the layout and binds the mission status and product view models to
        // it.
        final ProductHomeBinding statusBinding = (ProductHomeBinding) androidx.databinding.DataBindingUtil.setContentView(this, LayoutRes.activity_product_home);

        productStateViewModel = new ViewModelProvider(this).get(MissionStatusBarViewModel.class);

        statusBinding.setLifecycleOwner(this);
        statusBinding.setSlotInfo(productStateViewModel);
        statusBinding.setProductInfo(productHomeViewModel);

        observeMissionStatusBar();

        backgroundView = findViewById(IdRes.toolbar_background);
        titleView = (TextView) findViewById(IdRes.toolbar_title);

        backButton = (ImageButton) findViewById(IdRes.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alarmButton = (ImageButton) findViewById(IdRes.alarm_button);
        bookmarkButton = (ImageButton) findViewById(IdRes.bookmark_button);
        shareButton = (ImageButton) findViewById(IdRes.share_button);
        // Toolbar buttons go through the view model, which sends events back to
        // observeActionEvents.
        bookmarkButton.setOnClickListener(v -> productHomeViewModel.onBookmarkButtonClicked());
        shareButton.setOnClickListener(v -> productHomeViewModel.onShareButtonClicked());
        alarmButton.setOnClickListener(v -> productHomeViewModel.onAlarmButtonClicked());

        updateBottomButtons();

        readButton = (GelatinLargeButton) findViewById(IdRes.read_button);
        readButton.setOnClickListener(view -> onContinueReadClicked(view));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // Episode taps run the same bottom-sheet check as the read button, with the adapter's free
        // and fixed flags. Bulk-buy taps launch the list through intentLauncher, built from the
        // current product's fields.
        contentAdapter = new ProductHomeAdapter(this, product, new ProductHomeAdapter.ProductActionListener() {
            @Override
            public void onEpisodeAction(ProductEpisodeVO episodeInfoContainer, Boolean openFree, Boolean isFixed) {
                selectedEpisode = episodeInfoContainer;
                episodeViewModel.checkBottomSheetIsNeededToReadEpisode(
                        episodeInfoContainer,
                        product.getProductId(),
                        app.sale.model.ProductKind.Companion.resolve(product.getProductKindValue(), episodeInfoContainer.getEpisodeType()),
                        product.getFixedPriceType(),
                        product.getChargedAt(),
                        PurchaseMenuHelper.getPurchasedCount(productId),
                        openFree,
                        isFixed,
                        ImageViewerTransitionType.DEFAULT,
                        recommendId,
                        referrerSource,
                        new IxroDorFromInfo(IxroDorFrom.PRODUCT_HOME, false, false)
                );
            }

            @Override
            public void onBulkBuyAction(Long productId, String referrerSource, FixedPriceType fixedPriceType) {
                final Intent intent = AppIntents.bulkBuyListIntent(ProductHomeActivity.this, product.getProductId(), product.getProductType().getValue(), product.getFixedPriceType());

                intentLauncher.launch(intent);
            }
        });

        headerAdapter = new ProductAdapter(this);
        footerAdapter = new app.product.ProductHomeAdapter(this, this::onGiftTicketInfoClick, this::onWufProgressBarClick);
        recommendAdapter = new RecommendSlotAdapter(this, buildRecommendSlots(product));
        // This order sets list positions: header items first, then footer, content and recommend
        // items. updateHeaderAlpha reads the item at position 0.
        concatAdapter = new androidx.recyclerview.widget.ConcatAdapter(headerAdapter, footerAdapter, contentAdapter, recommendAdapter);

        recyclerView = (RecyclerView) findViewById(IdRes.recycler_view);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // When scrolling stops, impressions are reported for positions that were not
                // visible in the previous pass.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    impressionTracker.reportItemsInRange(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateHeaderAlpha();
            }
        });
        recyclerView.scrollToPosition(0);

        // Asks for the opaque look; because titleHidden starts false, this call returns early and
        // the initial tint comes from the layout.
        updateToolbarTint(255);

        // Created here with the product id; each like-count change refreshes the mission status
        // bar.
        productViewModel = new LikeObserverManager(productId);
        productViewModel.getLikeCount().observe(this, this::onLikeCountChanged);
    }

    /**
     * Alpha grows with how far position 0 has scrolled above the top, in px divided by the density
     * rounded to a whole number, capped at 255. For example, top -300 px at density 2 gives 150.
     * If position 0 is off screen, alpha stays 255.
     */
    private void updateHeaderAlpha() {
        try {
            if (backgroundView == null || recyclerView == null) return;

            int alpha = 255;
            final View view = recyclerView.getLayoutManager().findViewByPosition(0);

            if (view != null) {
                float density = AppGlobalApplication.getInstance().getResources().getDisplayMetrics().density;
                alpha = Math.min(view.getTop() * -1 / Math.round(density), 255);
            }
            // mutate() gives this view its own drawable state, so setting alpha does not change
            // other users of the same background.
            backgroundView.getBackground().mutate().setAlpha(alpha);

            updateToolbarTint(alpha);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Below alpha 100 the toolbar shows no title and image-tinted icons; at 100 or above it shows
     * the title and normal icons. titleHidden limits each switch to one pass; for example, alpha
     * 80 then 90 changes the views once.
     */
    private void updateToolbarTint(final int alpha) {
        try {
            if (alpha < 100) {
                if (titleHidden) return;
                titleView.setText("");
                backButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon_on_image));
                bookmarkButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon_on_image));
                alarmButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon_on_image));
                shareButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon_on_image));
                titleHidden = true;
            } else {
                if (!titleHidden) return;
                titleView.setText(product.getTitle());
                backButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon));
                bookmarkButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon));
                alarmButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon));
                shareButton.setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), ColorRes.toolbar_icon));
                titleHidden = false;
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Used for web-only and volume products: alarm hidden, bookmark and share shown.
     */
    private void showAlarmAndBookmark() {
        alarmButton.setVisibility(View.GONE);
        bookmarkButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    private void refreshBookmarkIcon() {
        updateBookmarkIcon(bookmarkButton);
    }

    @Override
    public boolean shouldCheckSession() {
        return true;
    }

    /**
     * Reports every visible position, without skipping the previous pass.
     */
    private void reportImpressions() {
        impressionTracker.reportItemsInRange(false);
    }

    /**
     * Badge sequence: after 800 ms the fade-in makes the view visible, FadeAnimationListener holds
     * it three seconds, then the fade-out hides it. Clearing animationHandler cancels pending
     * steps of an earlier run, but no new run is posted while fadeScheduled is set.
     */
    private synchronized void fadeOutView(final View view) {
        try {
            view.setAnimation(null);
            animationHandler.removeCallbacksAndMessages(null);
            // Loaded from the application context; each call builds fresh animations.
            final Animation fadeIn = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), AnimRes.fade_in);
            final Animation fadeOut = AnimationUtils.loadAnimation(AppGlobalApplication.getInstance().getApplicationContext(), AnimRes.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    view.setVisibility(View.GONE);
                }
            });

            fadeIn.setAnimationListener(new FadeAnimationListener(this, view, fadeOut));
            if (!fadeScheduled) {
                fadeScheduled = true;
                animationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.startAnimation(fadeIn);
                    }
                }, 800L);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Successful product detail and episode list results reload. A successful viewer result with
     * readFinished reloads and then picks follow-up prompts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppIntents.requestCodeProductDetail) {
            if (resultCode == AppIntents.resultCodeSuccess) {
                reloadProduct();
            }
        } else if (requestCode == AppIntents.requestCodeEpisodeList) {
            if (resultCode == AppIntents.resultCodeSuccess) {
                reloadProduct();
            }
        } else if (requestCode == AppIntents.requestCodeViewer && resultCode == AppIntents.resultCodeSuccess) {
            if (data.getBooleanExtra(AppIntents.readFinished, false)) {

                // The permission extra may be absent, leaving null, which rules out the wait-free
                // notice.
                AccessPermissionParser permission = null;
                if (data.getSerializableExtra(AppIntents.accessPermission) != null) {
                    permission = (AccessPermissionParser) data.getSerializableExtra(AppIntents.accessPermission);
                }

                reloadProduct();

                if (isEligibleForWaitFreeTicketDialog(product.getPayType(), permission)) {
                    UserPreferences.getInstance().setWaitFreeNoticeShown(true);
                    showDalriVanDialog();
                }

                // Deferred to a later main-loop pass. An open hint, title or bookmark dialog then
                // stops the popups below.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (product.isPurchaseTypeBoth()) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (balloon == null) {
                                        showDalriVanTooltip();
                                    }
                                }
                            }, 300L);
                        }
                        if ((waitFreeHintDialog != null && waitFreeHintDialog.getDialog() != null && waitFreeHintDialog.getDialog().isShowing()) || (titleDialog != null && titleDialog.getDialog() != null && titleDialog.getDialog().isShowing()) || (bookmarkDialog != null && bookmarkDialog.getDialog() != null && bookmarkDialog.getDialog().isShowing())) {
                            return;
                        }

                        final String targetPopupsRawJson = data.getStringExtra(AppIntents.targetPopups);
                        // While fewer than three bookmark hints have been shown, the hint takes
                        // priority over the target popup. From the third on, the target popup goes
                        // first, and the hint shows only if no popup did.
                        if (UserPreferences.getInstance().getProductHomeBookmarkTooltipDisplayCount() < 3) {
                            if (isRatingPromptEligibleNow()) {
                                showReviewPrompt();
                            } else {
                                showTargetPopup(targetPopupsRawJson);
                            }
                        } else {
                            if (!showTargetPopup(targetPopupsRawJson)) {
                                if (isRatingPromptEligibleNow()) {
                                    showReviewPrompt();
                                }
                            }
                        }
                    }
                });

                // Separately, ReviewPopupManager is asked about a review. The request time is
                // stored first, so the interval gate holds for the next read.
                if (isRatingPromptEligible(data)) {
                    UserPreferences.getInstance().setReviewRequestedAt(System.currentTimeMillis());
                    new ReviewPopupManager(this, product).shouldShowReview();
                }
            }
        }
    }

    /**
     * Order matters here. Saved-state cleanup, readIntentExtras, the fragment factory and the view
     * models all come before super.onCreate, because fragments restored by super.onCreate are
     * created through the factory set on the manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isFinishing()) return;

        // Added with this activity as lifecycle owner, so the dispatcher drops the callback when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // A recreated activity drops the viewer episode and deep-link action so they do not run
        // again, and marks itself restored to skip the open log.
        if (savedInstanceState != null) {
            try {
                viewerEpisodeId = 0L;
                readAction = "";

                getIntent().removeExtra(AppIntents.episodeId);
                getIntent().removeExtra(AppIntents.customSchemeAction);

                isRestored = true;
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }

        readIntentExtras();

        getSupportFragmentManager().setFragmentFactory(new ProductFragmentFactory(productId));

        productHomeViewModel = new ViewModelProvider(this).get(ProductHomeViewModel.class);
        episodeViewModel = new ViewModelProvider(this).get(ReadViewModel.class);

        super.onCreate(savedInstanceState);

        logScreenEnter();
        setupActionBar();
        // Posts close events for the product detail, episode list and bulk-buy list screens.
        unregisterCloseEvents();

        // The product load state drives handleProductUiState; the observers that follow turn
        // view-model events into UI actions.
        productHomeViewModel.getProductInfoLiveData().observe(this, this::handleProductUiState);
        productHomeViewModel.getViewerDeepLinkLiveData().observe(this, new EventObserver<>(this::handleEpisodeSelected));

        productHomeViewModel.getTalsaRiaLiveData().observe(this, new EventObserver<>(this::onTalsaRiaRequested));

        observeDalriVanResult();
        observeActionEvents();
        observeContinueReadEvents();
        observeDalriVanUse();
        observeBottomSheetResults();
        observeCoinCharge();
        observeReadState();
        observeTicketCount();

        // Other screens can post this event to reload the product; onDestroy removes the observer.
        NotificationCenter.getInstance().addObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                reloadProduct();
            }
        });
    }

    /**
     * Cancels the recommend click request and every pending charge-bar reload, and stops listening
     * for reload events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsonRequest request = recommendRequest;
        if (request != null) {
            request.cancel();
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD", this);
    }

    /**
     * Reuses this instance for a new product. It copies the new extras onto the current intent,
     * resets every per-product field and the load counter, cancels the charge-bar reload, and
     * reads the extras again. With loadCount at 0, the following onResume does a full first load.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final long productId2 = intent.getLongExtra(AppIntents.productId, 0L);
        final long episodeId2 = intent.getLongExtra(AppIntents.episodeId, 0L);
        final String torosRecommendId = intent.getStringExtra(AppIntents.torosRecommendId);
        final String referrerId2 = intent.getStringExtra(AppIntents.fgaFrom);
        final String targetPopupId2 = intent.getStringExtra(AppIntents.targetPopupKey);
        final String episodeType2 = intent.getStringExtra(AppIntents.episodeType);
        final String customSchemeAction2 = intent.getStringExtra(AppIntents.customSchemeAction);
        final String tKey = intent.getStringExtra(AppIntents.tKey);

        // fromKey is set to empty, so readIntentExtras leaves fromParam blank and loadProduct
        // sends no CV request for this entry.
        getIntent().putExtra(AppIntents.fromKey, "");
        getIntent().putExtra(AppIntents.productId, productId2);
        getIntent().putExtra(AppIntents.episodeId, episodeId2);
        getIntent().putExtra(AppIntents.torosRecommendId, torosRecommendId);
        getIntent().putExtra(AppIntents.fgaFrom, referrerId2);
        getIntent().putExtra(AppIntents.targetPopupKey, targetPopupId2);
        getIntent().putExtra(AppIntents.customSchemeAction, customSchemeAction2);
        getIntent().putExtra(AppIntents.episodeType, episodeType2);
        getIntent().putExtra(AppIntents.tKey, tKey);

        loadCount = 0;

        fadeScheduled = false;

        readAction = "";
        isRestored = false;

        recommendId = "";
        referrerSource = "";

        rcmId = "";
        targetPopupId = "";
        fromParam = "";
        entryTag = "";
        UserPreferences.getInstance().setEntryTag("");

        productId = 0L;
        viewerEpisodeId = 0L;
        saleType = UnitType.UNKNOWN;
        responseTime = "";

        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacks(chargeBarRunnable);
        }

        unregisterCloseEvents();
        readIntentExtras();
    }

    /**
     * Posts close events for the detail, episode list and bulk-buy list screens; it is called on
     * create and on each new intent.
     */
    private void unregisterCloseEvents() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_DETAIL_NOTIFICATION_EVENT_CLOSE");
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE");
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE");
    }

    /**
     * Refreshes the mission status bar on every return from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        productStateViewModel.refresh(productId);
    }

    /**
     * A null product means readIntentExtras never created one, so the extras are read again and
     * setup is retried.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (product == null) {
            readIntentExtras();
            onSetup();
        }
    }

    /**
     * The page view is logged even while finishing. The first resume after creation or onNewIntent
     * loads the product and the status bar; later resumes only ask whether a reload is needed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        logPageView(String.valueOf(productId));
        if (isFinishing()) {
            return;
        }

        reportImpressions();
        Analytics.INSTANCE.logScreenView(this, Analytics.ScreenName.PRODUCT_HOME);

        logScreenEnter();

        final boolean firstLoad = loadCount == 0;
        if (loadCount == 0) {
            loadProduct(Boolean.TRUE);
            productStateViewModel.refresh(productId);
        } else {
            episodeViewModel.checkReloadIsNeeded(lastRequestTime);
        }

        // A recommend click is sent on the first resume only, and only with a recommend id and a
        // valid product.
        if (firstLoad && !TextUtil.isBlankOrNullString(recommendId) && productId > 0L) {
            Map<String, String> data = new HashMap<>();
            data.put("rcm_id", recommendId);
            data.put("product_id", String.valueOf(productId));
            recommendRequest = ApiClient.getInstance().sendRecommendClick(data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(AppIntents.episodeId, viewerEpisodeId);
        outState.putString(AppIntents.customSchemeAction, readAction);
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the tooltip complete only if it was still showing, then drops it so a later tooltip
     * can be built. Failures are recorded.
     */
    public synchronized void dismissBalloon() {
        try {
            if (balloon != null) {
                if (balloon.isShowing()) {
                    onTooltipDismissed();
                }
                balloon.dismiss();
                balloon = null;
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Sizes the anchor like v and sets its top margin to v's screen y minus 25 dp. For example, y
     * 600 px with 25 dp as 50 px gives 550. It is skipped for non-open products or once the
     * tooltip is complete.
     */
    public synchronized void updateSaleTypeTabTooltipPosition(View v) {
        try {
            if (product.getSaleStatus() != ProductInfo.SaleStatus.OPEN) return;

            if (UserPreferences.getInstance().isProductHomeSaleTypeTabTooltipComplete()) {
                return;
            }

            if (tooltipAnchorView == null) {
                tooltipAnchorView = findViewById(IdRes.tooltip_anchor);
            }

            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(v.getWidth(), v.getHeight());
            final int[] location = new int[2];
            v.getLocationOnScreen(location);
            params.setMargins(0, location[1] - DimenUtils.dpToPx(25), 0, 0);
            tooltipAnchorView.setLayoutParams(params);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Switches loads to episode units: clears pending read state, scrolls up, and loads without
     * forcing. loadCount still grows, so this never counts as a first load.
     */
    public synchronized void onEpisodeModeSelected() {
        try {
            this.saleType = UnitType.EPISODE;
            resetStateSynchronized();
            recyclerView.scrollToPosition(0);
            loadProduct(Boolean.FALSE);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Same as onEpisodeModeSelected, but with volume units.
     */
    public synchronized void onVolumeModeSelected() {
        try {
            this.saleType = UnitType.VOLUME;
            resetStateSynchronized();
            recyclerView.scrollToPosition(0);
            loadProduct(Boolean.FALSE);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /** The episode picked for reading; 0 clears it. */
    private void setEpisodeId(long episodeId) {
        pendingReadEpisodeId = episodeId;
    }

    /** The target popup is converted once: its id is dropped from the field and the intent. */
    private void resetTargetPopup() {
        targetPopupId = "";
        getIntent().removeExtra(AppIntents.targetPopupKey);
    }

    /** Logs the recommend id this product home was opened with. */
    private void deliverRecommendAction(String recommendId) {
        logConversion("RECOMMEND - " + recommendId + " - " + productId);
    }

    /** Logs the referrer this product home was opened from. */
    private void handleReferrerSource(String referrerSource) {
        logConversion("FROM - " + referrerSource + " - " + productId);
    }

    /** Logs that the product home was reached from a target popup. */
    private void handleTargetPopup(String targetPopupId) {
        logConversion("TARGET_POPUP - " + targetPopupId + " - " + "VIEW");
    }

    /** Shows the deep link's alert message once, then runs onHandled. */
    private void handleDeepLinkTarget(String message, Runnable onHandled) {
        showMessage(message);
        onHandled.run();
    }

    /**
     * Synchronized wrapper used by the mode selectors.
     */
    private synchronized void resetStateSynchronized() {
        resetState();
    }

    /**
     * Hides progress and clears the viewer and pending episode ids. It runs before every reload
     * and after each bottom-sheet result.
     */
    public void resetState() {
        try {
            hideProgress();
            viewerEpisodeId = 0L;
            setEpisodeId(0L);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    private void onContinueReadClicked(View v) {
        productHomeViewModel.onContinueReadButtonClicked(product);
    }

    /**
     * Conversion label for a toolbar or read-button click.
     */
    void logClick(String screen) {
        logConversion("PRODUCT_HOME - " + screen + " - " + "CLICK");
    }

    /**
     * Shows the title dialog with the product's next charge time, formatted by formatReleaseTime.
     */
    public void showDalriVanDialog() {
        titleDialog = TitleDialogFragment.Companion.newInstance(formatReleaseTime(product.getChargedAt()));
        titleDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Rounds any time past the hour up to the next hour, then labels the day as today, tomorrow or
     * later, plus the hour. For example, 14:20 tomorrow becomes tomorrow at 15, and 23:30 today
     * rolls into tomorrow at 0. Seconds are ignored, so 14:00:30 stays 14.
     */
    private String formatReleaseTime(Date time) {
        final Calendar releaseTime = Calendar.getInstance();
        releaseTime.setTime(time);

        if (releaseTime.get(Calendar.MINUTE) > 0) {
            releaseTime.add(Calendar.HOUR_OF_DAY, 1);
        }
        final int diff = dayDifference(releaseTime);

        String dayString = "";

        // A negative difference, meaning a past time, falls into the later label.
        switch (diff) {
            case 0:
                dayString = getResources().getString(StringRes.day_today);
                break;
            case 1:
                dayString = getResources().getString(StringRes.day_tomorrow);
                break;
            default:
                dayString = getResources().getString(StringRes.day_later);
                break;
        }

        String hourString = getResources().getString(StringRes.hour_format, Integer.valueOf(releaseTime.get(Calendar.HOUR_OF_DAY)));

        return getResources().getString(StringRes.charge_time_format, dayString, hourString);
    }

    private int dayDifference(Calendar other) {
        final Calendar today = Calendar.getInstance();
        // Compares DAY_OF_YEAR, adding the length of each year crossed, in the device's default
        // calendar and time zone.
        int diff = other.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        final Calendar cursor = (Calendar) today.clone();
        // For example, today on day 364 of a 365-day year and the other on day 2 of the next year:
        // 2 - 364 + 365 = 3.
        while (cursor.get(Calendar.YEAR) < other.get(Calendar.YEAR)) {
            diff += cursor.getActualMaximum(Calendar.DAY_OF_YEAR);
            cursor.add(Calendar.YEAR, 1);
        }
        return diff;
    }

    /**
     * Used for products not open for sale: only the bookmark button stays visible.
     */
    private void showReadOnlyButtons() {
        try {
            alarmButton.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Starts with bookmark and share shown and the alarm hidden, then shows the alarm only for
     * unfinished, released, open, non-volume products whose raw pay type is WAIT_FREE. A null
     * product keeps that default.
     */
    private void updateBottomButtons() {
        try {
            alarmButton.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            ProductInfo productInfo = product;
            if (productInfo == null) {
                return;
            }
            if (productInfo.getPublishStatus() != ProductInfo.SerialStatus.FINISH && !product.isPreRelease() && product.getSaleStatus() == ProductInfo.SaleStatus.OPEN
                    && product.getPurchaseType() != ProductInfo.PurchaseType.VOLUME
                    && product.getRawPayType() == AppSaleType.WAIT_FREE) {
                alarmButton.setVisibility(View.VISIBLE);
            }
            // The icon is off when there is no next update time; otherwise it follows the
            // product's alarm state.
            if (product.getNextUpdateAt() <= 0L) {
                alarmButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DesignDrawables.ic_alarm_off));
            } else if (product.isChargeAlarmEnabled()) {
                alarmButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DesignDrawables.ic_alarm_on));
            } else {
                alarmButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DesignDrawables.ic_alarm_off));
            }
            // Share is hidden for a known non-open status; a null status keeps it.
            if (product.getSaleStatus() != null && product.getSaleStatus() != ProductInfo.SaleStatus.OPEN) {
                shareButton.setVisibility(View.GONE);
            }
            refreshBookmarkIcon();
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    private void onLikeCountChanged(Long id) {
        productStateViewModel.refresh(productId);
    }

    /**
     * Forced load after clearing pending read state. It counts toward loadCount, so first-load
     * work does not repeat.
     */
    private void reloadProduct() {
        resetState();
        loadProduct(Boolean.TRUE);
    }

    /**
     * Every call increments loadCount before requesting, and a null saleType is sent as UNKNOWN. A
     * non-positive id shows a toast and finishes without loading.
     */
    private synchronized void loadProduct(Boolean forceReload) {
        long productId = this.productId;
        if (productId <= 0L) {
            showToast(StringRes.common_error_message);
            finish();
            return;
        }
        UnitType unitType = saleType;
        loadCount++;
        if (unitType == null) {
            productHomeViewModel.loadProductInfo(productId, forceReload, UnitType.UNKNOWN, entryTag);
        } else {
            productHomeViewModel.loadProductInfo(productId, forceReload, unitType, entryTag);
        }
        // A pending fromParam is sent once with the product CV request, adding the t tag when
        // present, and is then emptied.
        if (!TextUtil.isBlankOrNullString(fromParam)) {
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AppLog.debug(response.toString());
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppLog.error(error.toString());
                }
            };
            Map<String, String> params = new HashMap<>();
            params.put("product_id", Long.toString(this.productId));
            params.put("from", fromParam);
            if (!TextUtil.isBlankOrNullString(entryTag)) {
                params.put("t", entryTag);
            }
            ApiClient.getInstance().getProductCv(params, listener, errorListener);
            fromParam = "";
        }
    }

    /**
     * First load only; the message is cleared once shown.
     */
    private void showPendingToast() {
        if (!TextUtil.isBlankOrNullString(pendingMessage) && loadCount <= 1) {
            handleDeepLinkTarget(pendingMessage, new Runnable() {
                @Override
                public void run() {
                    pendingMessage = "";
                }
            });
        }
    }

    /**
     * Shows loading and asks the view model to use the given number of tickets. Counts above 23 or
     * below 0 are also recorded with the product's wait-free details. The outcome arrives in
     * handleDalriVanResult.
     */
    private synchronized void requestUseDalriVanTicket(int useTicketCount) {
        if (productId <= 0L) {
            showToast(StringRes.common_error_message);
            finish();
            return;
        }
        showLoading();
        try {
            if (useTicketCount > 23) {
                AppLog.recordThrowable(new Exception("[ requestUseDalriVanTicketServerApi ] Ticket Count Over / Product ID = "
                        + product.getProductId() + "use_count - " + useTicketCount + "WaitFreeTicketPeriodTime = " + product.getWaitfreePeriod()
                        + "DalriVanIsLimited = " + product.isDalriVanLimited() + "WaitFreeTicketChargedAt = " + DateUtils.formatDate(Constants.dateTimeFormat, product.getChargedAt())
                        + "currentDateOnServer = " + DateUtils.formatDate(Constants.dateTimeFormat, DateUtils.nowDate())));
            } else if (useTicketCount < 0) {
                AppLog.recordThrowable(new Exception("[ requestUseDalriVanTicketServerApi ] Ticket Count Row / Product ID = "
                        + product.getProductId() + "use_count - " + useTicketCount + "WaitFreeTicketPeriodTime = " + product.getWaitfreePeriod()
                        + "DalriVanIsLimited = " + product.isDalriVanLimited() + "WaitFreeTicketChargedAt = " + DateUtils.formatDate(Constants.dateTimeFormat, product.getChargedAt())
                        + "currentDateOnServer = " + DateUtils.formatDate(Constants.dateTimeFormat, DateUtils.nowDate())));
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        productHomeViewModel.useDalriVanTicket(productId, useTicketCount);
    }

    /**
     * Blank JSON means no target. PopupManager2 returns whether a popup was shown, which
     * onActivityResult uses to decide on the bookmark hint.
     */
    private boolean showTargetPopup(String targetPopupsRawJson) {
        Target target = !TextUtil.isBlankOrNullString(targetPopupsRawJson) ? new GsonJsonParser().fromJsonClass(targetPopupsRawJson, Target.class) : null;
        return PopupManager2.getInstance().tryShowPopup(this, product, target);
    }

    /**
     * Shows the sale-type tooltip below the anchor for an open product whose tab is bound and
     * visible, until it has been completed. A tooltip already showing is dismissed first, and the
     * new one dismisses itself after 60 s.
     */
    private synchronized void showDalriVanTooltip() {
        try {
            if (product.getSaleStatus() != ProductInfo.SaleStatus.OPEN) return;

            if (UserPreferences.getInstance().isProductHomeSaleTypeTabTooltipComplete()) {
                return;
            }

            final View clickedView = recyclerView.findViewById(IdRes.sale_type_tab);
            if (clickedView == null) return;
            if (clickedView.getVisibility() != View.VISIBLE) {
                return;
            }

            if (tooltipAnchorView == null) {
                tooltipAnchorView = findViewById(IdRes.tooltip_anchor);
            }

            if (balloon != null && balloon.isShowing()) {
                dismissBalloon();
            }

            final String message = getResources().getString(StringRes.sale_type_tooltip);

            balloon = new Balloon.Builder(this)
                    .setText(message)
                    .setTextColor(getResources().getColor(ColorRes.tooltip_text))
                    .setTextGravity(Gravity.START)
                    .setPaddingHorizontalResource(DimenRes.tooltip_padding_horizontal)
                    .setPaddingVerticalResource(DimenRes.tooltip_padding_vertical)
                    .setMarginResource(DimenRes.tooltip_margin)
                    .setBackgroundColorResource(ColorRes.tooltip_background)
                    .setArrowPositionRules(ArrowPositionRules.ALIGN_BALLOON)
                    .setArrowPosition(0.2F)
                    .setBalloonAnimationStyle(AnimRes.tooltip)
                    .setAutoDismissDuration(60000L)
                    .setLifecycleOwner(this)
                    .setOnBalloonDismissListener(() -> {
                        // Dismissal by any route marks the tooltip complete and disables the back
                        // callback.
                        onTooltipDismissed();
                        setBookmarkHintVisible(Boolean.FALSE);
                    })
                    .build();

            balloon.showAlignBottom(tooltipAnchorView);
            setBookmarkHintVisible(Boolean.TRUE);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Enables or disables the back callback that closes the tooltip.
     */
    private void setBookmarkHintVisible(Boolean enabled) {
        backPressCallback.setEnabled(enabled);
    }

    /**
     * Clears any message, applies the outcome, and then always reloads; a failure also recreates
     * the activity inside handleChargeFailure.
     */
    private Unit handleDalriVanResult(UseDalriVanResult result) {
        dismissMessage();
        if (result instanceof UseDalriVanResult.Success) {
            handleChargeSuccess(((UseDalriVanResult.Success) result).getDalriVanInfo());
        } else if (result instanceof UseDalriVanResult.Failure) {
            handleChargeFailure((UseDalriVanResult.Failure) result);
        }
        reloadProduct();
        return Unit.INSTANCE;
    }

    /**
     * Applies the result locally before the reload. It stores the user's ticket amount, the new
     * charge time as text, this product as the time-saving product, the charged flag, and the
     * added use count; for example, 2 used before and 3 now gives 5.
     */
    private void handleChargeSuccess(DalriVanInfo prod) {
        UserPreferences.getInstance().setUserDalriVanTicketCount(prod.getAmount());

        if (prod.getChargedAt() != null) {
            final SimpleDateFormat format = new SimpleDateFormat(Constants.dateTimeFormat);
            String time = format.format(prod.getChargedAt());
            product.setChargedAt(time);
        }
        UserPreferences.getInstance().setDalriVanProductId(String.valueOf(productId));
        UserPreferences.getInstance().setLastDalriVanProductId(String.valueOf(productId));

        product.setCharged(prod.isCharged());

        final int impactCount = prod.getUseCount();
        product.setDalriVanUsedCount(product.getDalriVanUsedCount() + impactCount);

        DialogState state = new DialogState();
        state.setMode(LayoutRes.time_saving_result_dialog);

        // When fully charged and the view model asks to go straight to the viewer, the dialog's
        // help action taps the read button and the flag is reset. The charge-bar reload is
        // cancelled and a CHARGE event is logged. Otherwise the dialog shows how many tickets were
        // used. USE is logged in both cases.
        if (product.isCharged()) {
            if (productHomeViewModel.getTicketCount().isDirectGoViewer()) {
                state.setOnHelp(new Runnable() {
                    @Override
                    public void run() {
                        readButton.callOnClick();
                    }
                });
                state.setShowing(false);
                productHomeViewModel.updateTicketCount(false, 0);
            }
            state.setMessage(getString(StringRes.time_saving_charged_message));
            CustomAlertDialog.show(this, state);
            Handler handler = mainHandler;
            if (handler != null) {
                handler.removeCallbacks(chargeBarRunnable);
            }
            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, new HashMap<Analytics.ParamKey, Object>() {
                {
                    put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - " + "CHARGE");
                    put(Analytics.ParamKey.VALUE, impactCount);
                }
            });
        } else {
            state.setMessage(String.format(getString(StringRes.time_saving_used_format), Integer.valueOf(impactCount)));
            CustomAlertDialog.show(this, state);
        }

        Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, new HashMap<Analytics.ParamKey, Object>() {
            {
                put(Analytics.ParamKey.PARAMS, "TIME_SAVING_ITEM - " + "USE");
                put(Analytics.ParamKey.VALUE, impactCount);
            }
        });
    }

    /**
     * Resets the view model's ticket state, shows a toast for expired, unavailable or general
     * failure, and recreates the activity.
     */
    private void handleChargeFailure(UseDalriVanResult.Failure failure) {
        productHomeViewModel.updateTicketCount(false, 0);
        int messageResId = StringRes.common_error_message;
        if (failure instanceof UseDalriVanResult.Failure.Expired) {
            messageResId = StringRes.time_saving_expired_message;
        } else if (failure instanceof UseDalriVanResult.Failure.Unavailable) {
            messageResId = StringRes.time_saving_unavailable_message;
        }
        showToast(messageResId);
        recreate();
    }

    /**
     * Hides the badge, then fades it in only for the getBridge() instance when time saving is
     * available and showable and the wait-free read count exceeds the wait-free count.
     */
    private void showDalriVanBadge() {
        try {
            ImageView badge = (ImageView) findViewById(IdRes.time_saving_badge);
            badge.setVisibility(View.GONE);
            if (equals(AppGlobalApplication.getBridge())) {
                ProductInfo productInfo = product;
                if (productInfo != null && productInfo.isDalriVanAvailable() && product.canShowDalriVan()
                        && product.getWaitfreeReadCount() > product.getWaitfreeCount()) {
                    fadeOutView(badge);
                }
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Opens the share dialog intent with type PRODUCT, episode id 0, and the product's share link,
     * text and cover.
     */
    private void openDalriVanSettings() {
        final Intent intent = AppIntents.shareDialogIntent(this);
        intent.putExtra(AppIntents.typeKey, ProductKind.PRODUCT);
        intent.putExtra(AppIntents.productId, product.getProductId());
        intent.putExtra(AppIntents.shareEpisodeId, 0L);
        intent.putExtra(AppIntents.urlKey, product.getShareLink());
        intent.putExtra(AppIntents.textKey, product.getShareText());
        intent.putExtra(AppIntents.coverUrl, product.getCoverUrl());
        intent.putExtra(AppIntents.attributionUrl, product.getShareLink());

        startActivity(intent);
    }

    /**
     * Shared CONVERSION_OBJECT logger; it is skipped while the product's sale status is null, and
     * failures are recorded.
     */
    void logConversion(final String params) {
        try {
            if (product.getSaleStatus() == null) return;
            Analytics.INSTANCE.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, new HashMap<Analytics.ParamKey, Object>() {
                {
                    put(Analytics.ParamKey.PARAMS, params);
                }
            });
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    /**
     * Resets the tracked screen to UNKNOWN, logs a landing transition to product home with the id,
     * then marks product home as current.
     */
    private void logPageView(final String params) {
        clearCurrentScreen();
        AnalyticsTracker.INSTANCE.trackTransition(new StartPoint(ContentCategory.Kind.UNKNOWN.getValue()), new EndPoint(HomeSection.PRODUCT_HOME.getValue(), params), ActionType.LAND);
        logScreenEnter();
    }

    private void logScreenEnter() {
        AnalyticsTracker.INSTANCE.trackScreen(HomeSection.PRODUCT_HOME.getValue());
    }

    private void clearCurrentScreen() {
        AnalyticsTracker.INSTANCE.trackScreen(HomeSection.UNKNOWN.getValue());
    }

    /**
     * Blocks taps for one second, toggles the bookmark, and records that the user has used
     * bookmarking, which stops future bookmark hints.
     */
    private void onBookmarkClick() {
        logClick("bookmark");
        bookmarkButton.setClickable(false);
        toggleBookmark(bookmarkButton);
        UserPreferences.getInstance().setUsedBookmark(true);
        bookmarkButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                bookmarkButton.setClickable(true);
            }
        }, 1000L);
    }

    /**
     * When sharing is hidden, it shows a message; otherwise it opens the share screen with a
     * one-second tap block.
     */
    private void onShareClick() {
        logClick("share");
        if (shareDisabled) {
            showMessage(StringRes.share_unavailable_message);
            return;
        }
        shareButton.setClickable(false);
        openDalriVanSettings();
        shareButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareButton.setClickable(true);
            }
        }, 1000L);
    }

    /**
     * Marks the alarm as off locally, shows the off icon, cancels the product's charge alarm, and
     * shows a toast; nothing happens before the product and button exist.
     */
    private void disableAlarm() {
        if (product != null && alarmButton != null) {
            product.setChargeAlarm(ProductInfo.ChargeAlarmState.DISABLE);
            alarmButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(AppGlobalApplication.getAppInstance(), DesignDrawables.ic_alarm_off));
            ChargeAlarmManager.getInstance().cancelChargedAlarm(product.getProductId());
            ToastHelper.INSTANCE.showPushAlarmToast(this, false, false);
        }
    }

    /**
     * No next update time shows a message. With notifications allowed, the alarm toggles with a
     * 200 ms tap block. With notifications off, it offers the app's system settings page.
     */
    private void onAlarmClick() {
        logClick("alarm");
        if (product.getNextUpdateAt() <= 0L) {
            showMessage(StringRes.alarm_not_available_message);
        } else if (ChargeAlarmManager.getInstance().isNotificationEnabled()) {
            alarmButton.setClickable(false);
            if (product.isChargeAlarmEnabled()) {
                disableAlarm();
            } else {
                enableAlarm();
            }
            alarmButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alarmButton.setClickable(true);
                }
            }, 200L);
        } else {
            showConfirmDialog(getString(StringRes.notification_permission_title), getString(StringRes.notification_permission_message), getString(StringRes.notification_settings_button), new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + DeviceInfo.getInstance().getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Success path of an add: shows a toast, refreshes the status bar for the id, and redraws the
     * icon.
     */
    private void onBookmarkChanged(final Long id, ImageButton bookmarkButton) {
        ToastHelper.INSTANCE.showBookmarkToast(this, true, false);
        productStateViewModel.refresh(id);
        updateBookmarkIcon(bookmarkButton);
    }

    private void showGiftTicketPrompt() {
        giftTicketDialog = ImageDialogFragment.newInstance(DrawableRes.gift_ticket_hint);
        giftTicketDialog.show(getSupportFragmentManager(), "GiftTicketDialog");
    }

    /**
     * Shows the bookmark hint image, then records the time, increases the display count, and pins
     * the hint to this product. These values feed isRatingPromptEligibleNow and the ordering in
     * onActivityResult.
     */
    private void showReviewPrompt() {
        bookmarkDialog = ImageDialogFragment.newInstance(DrawableRes.bookmark_hint);
        bookmarkDialog.show(getSupportFragmentManager(), "BookmarkHintDialog");
        UserPreferences.getInstance().setBookmarkHintShownAt(System.currentTimeMillis());
        UserPreferences.getInstance().incrementProductHomeBookmarkTooltipDisplayCount();
        UserPreferences.getInstance().setProductHomeBookmarkTooltipFirstProductId(product.getProductId());
    }

    private void clearContentAdapter() {
        contentAdapter.clear();
    }

    /**
     * Load error after the first load: retry reloads, and close finishes.
     */
    private void showRetryDialog() {
        showConfirmDialogWithCancel(getString(StringRes.product_load_error), getString(StringRes.retry), getString(StringRes.close), () -> onRetrySelected(), () -> onRetryCancelled());
    }

    private void onRetrySelected() {
        reloadProduct();
    }

    private void onRetryCancelled() {
        finish();
    }

    /**
     * Remembers the visible position range of its last pass.
     */
    private class ImpressionTracker {
        private int firstVisiblePosition = 0;
        private int lastVisiblePosition = 0;

        // When the flag is set, positions already reported in the previous pass are skipped.
        private void reportItemsInRange(boolean recommendations) {
            try {
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();

                for (int i = start; i < end + 1; i++) {
                    // For example, if the last pass covered 0 to 4 and positions 3 to 8 are
                    // visible now, the flag limits logging to 5 to 8.
                    if (recommendations && i >= firstVisiblePosition && i <= lastVisiblePosition) {
                        continue;
                    }

                    // Each holder type exposes its own tags; blank ones are skipped and the rest
                    // go through logImpression.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof ProductAdapter.ProductViewHolder) {
                        ProductAdapter.ProductViewHolder productViewHolder = (ProductAdapter.ProductViewHolder) holder;
                        for (String tag : productViewHolder.getTagsForBind()) {
                            if (TextUtil.isBlankOrNullString(tag)) continue;

                            logImpression(tag);
                        }
                    } else if (holder instanceof ProductHomeAdapter.ListItemViewHolder) {
                        ProductHomeAdapter.ListItemViewHolder listItemViewHolder = (ProductHomeAdapter.ListItemViewHolder) holder;
                        for (String tag : listItemViewHolder.linkTags) {
                            if (TextUtil.isBlankOrNullString(tag)) continue;

                            logImpression(tag);
                        }
                    } else if (holder instanceof RecommendSlotAdapter.RecommendSlotViewHolder) {
                        final RecommendSlotAdapter.RecommendSlotViewHolder recommendHolder = (RecommendSlotAdapter.RecommendSlotViewHolder) holder;

                        for (String tag : recommendHolder.getSlotKeys()) {
                            if (TextUtil.isBlankOrNullString(tag)) continue;

                            logImpression(tag);
                        }
                    }
                }

                // The range is saved even when the flag is off, so the next scroll-stop pass skips
                // these positions.
                firstVisiblePosition = start;
                lastVisiblePosition = end;
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
        }
    }
}
