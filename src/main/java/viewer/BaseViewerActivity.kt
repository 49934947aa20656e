/*
 * Hosts one episode of a product and leaves page drawing to subclasses, which report and move
 * pages through the abstract page methods. onCreate reads the product and episode ids from the
 * intent and looks both up in the global caches. It then picks the start page, binds the menu,
 * seek bars and tap zones, and subscribes to both view models. Moving to the next or previous
 * episode goes through ReadViewModel: a direct read ends in restartViewer, which opens a fresh
 * viewer and finishes this one, while a purchase need opens a bottom sheet instead. On pause the
 * last visible page is stored, and every close path sets a result describing the reading position
 * before finish.
 */
package viewer

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import analytics.Analytics.ScreenName
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.AppsFlyerManager
import analytics.SystemUiController
import analytics.UserPreferences
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.bookshelf4.BookmarkOverflowAction
import app.product.PurchaseMenuHelper
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.data.entities.popup.target.Target
import com.telnelor.fr.product.domain.ReadProductEpisodeException
import app.usecase.Constants
import app.usecase.DialogState
import appconfig.AppConfig
import app.db.ProductDataRepositoryHolder
import app.ui.AnimatedMessageDialog
import kotlinx.coroutines.launch
import viewer.Orientation
import app.model.UnitType
import app.model.ViewMode
import network.ApiClient
import org.json.JSONObject
import app.popup.CustomAlertDialog
import app.popup.TargetPopupDialog
import app.product.episode.AccessPermissionParser
import app.product.episode.FixedPriceType
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.ixrodor.CoinChargeBottomSheet
import app.ixrodor.IxroDorBottomSheet
import app.ixrodor.ReadViewModel
import app.product.domain.ReadProductEpisode as EpisodeReadInfo
import res.R
import app.sale.model.BasicOffer
import app.sale.model.BuyEpisodeEffect
import app.sale.model.ProductKind
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo as EpisodeBuyFromInfo
import app.sale.model.EpisodeSaleOffer
import app.sale.model.CoinChargeInfo as NeedCoinChargeBottomSheet
import app.sale.model.TicketItem
import app.sale.model.TimeTicketInfo
import app.sale.model.UnlockMethod
import app.sale.model.WaitFreeEpisodeOffer
import app.sale.model.WaitUntilFreeTicketInfo
import app.model2.HomeSection
import app.model2.SectionTypes
import app.home.model.ProductKind as ShareType
import analytics2.TrackingScreen as TargetLocation
import app.dalrivan.DalriVanInfo
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import viewer.ImageViewerTransitionType
import app.common.utils.EventObserver
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.TextUtil
import app.common.utils.ToastHelper
import java.text.SimpleDateFormat

/**
 * Works in 1-based page numbers for the indicator and the stored reading state, and in 0-based
 * progress for the seek bars. Several members use product and episode with !!, so they rely on
 * onCreate having passed its null check; when readIntentExtras fails, the activity finishes before
 * the views are bound.
 */
abstract class BaseViewerActivity : BaseActivity(), View.OnTouchListener, View.OnClickListener {
    /**
     * Callers here treat the result as a 1-based page number: updateProgressBars subtracts one to
     * get the seek bar progress, and setViewerResult reports it as the current page.
     */
    protected abstract fun getCurrentPageIndex(): Int
    /**
     * onPause stores this value as the episode status only when it is above zero; zero or below
     * means nothing is saved and startPage falls back to 1.
     */
    protected abstract fun getLastVisiblePage(): Int
    protected abstract fun getTotalPageCount(): Int
    protected abstract fun seekToPage(index: Int) // Parameter NOT 1-based
    /**
     * The tap zones of ViewerGestureListener call this with true; the flag is passed through
     * unchanged for the subclass to act on.
     */
    protected abstract fun onLeftPageRequested(shouldSendTrackingEvent: Boolean)

    protected abstract fun onRightPageRequested(shouldSendTrackingEvent: Boolean)

    /**
     * When true, opening the menu hides the seek bar of the current mode and skips the progress
     * update, so the subclass's own inline bar is the one in use.
     */
    protected open fun hasInlineSeekBar() = false

    protected open fun onMenuToggled(isSelected: Boolean) {}
    /**
     * setViewerResult calls this with getCurrentPageIndex() before it reads the page values, which
     * lets the subclass settle its state first.
     */
    protected abstract fun onPageChanged(page: Int)

    private var pageIndicatorToastView: View? = null
    private var bookmarkIcon: ImageView? = null
    protected var bottomLayout: LinearLayout? = null
        private set
    /**
     * Set by onResume and by window focus gain, and cleared in onPause. It gates the back handler,
     * the page indicator's appearance and the direction guide.
     */
    private var isResumed = false
    private var gestureDetector: GestureDetector? = null
    protected var topInset = 0
        private set
    protected var bottomInset = 0
        private set
    /**
     * Set only by onReachedEnd and never cleared, so after the end has been reached once,
     * trackViewerExit reports CLOSE even if the reader paged back.
     */
    private var isEndReached = false
    /**
     * Raised through incrementUnlockCount. finish sends the like-count update only when it is
     * above zero.
     */
    private var unlockCount = 0
    protected var isFreeVolumeTrial = false
        private set
    /**
     * Empty when the intent carries no extra. The next and previous requests forward it and write
     * it back into the intent.
     */
    private var referrer = ""
    private var referrerDetail = ""

    private var guideDialog: AnimatedMessageDialog? = null

    /**
     * Start of the current reading interval, in wall-clock milliseconds. It is reset by onResume
     * and by every call to updateReadTime.
     */
    private var lastResumeTime: Long = 0L
    /**
     * Accumulated reading time in milliseconds. It survives recreation through the saved-state
     * bundle.
     */
    private var readTimeMillis: Long = 0L

    /**
     * Set before the last-page request is sent and cleared only by the error callback, so a
     * successful request is made once per activity and saved state.
     */
    private var sentLastPageApi = false

    /**
     * Built once by showEndDialog. Because it is never set back to null, a dialog that was
     * dismissed on a configuration change is not rebuilt.
     */
    private var endDialog: Dialog? = null

    private var pageIndicatorLayout: LinearLayout? = null

    private var pageIndicatorToast: PageIndicatorToast? = null

    /**
     * In onCreate this becomes 0 when the first page is forced, or the stored episode status
     * otherwise; after a pause it holds the last visible page, or 1 when none was visible.
     */
    protected var startPage = 1
        private set

    /**
     * Starts equal to startPage. setViewerResult reports it as the maximum page read, and
     * getEventParams sends it as READ.
     */
    protected var currentPage = 1

    /**
     * While this stays UNKNOWN, showSeekBar and hideSeekBar touch neither bar, and taps use the
     * horizontal edge zones.
     */
    protected var viewingMode = Orientation.UNKNOWN

    /**
     * Defaults to true and is turned false by readIntentExtras for BOTH and RIGHT_ONLY scroll
     * values. It selects the direction guide type and whether bindViews resets the horizontal seek
     * bar's rotation.
     */
    protected var isReverse = true
        private set

    protected var product: ProductInfo? = null
        private set

    protected var episode: ProductEpisodeVO? = null
        private set

    private var startFromFirstPage = false

    val viewerViewModel: BaseViewerViewModel by viewModels()

    protected val productViewModel: ReadViewModel by viewModels()

    var rootLayout: RelativeLayout? = null
        private set

    protected var menuView: View? = null
        private set

    private var verticalModeButton: LinearLayout? = null

    protected var horizontalSeekBar: SeekBar? = null
        private set

    protected var verticalSeekBar: SeekBar? = null
        private set

    private var pageNumberText: TextView? = null

    private var totalPagesText: TextView? = null

    protected var productId: Long = 0
        private set
    protected var episodeId: Long = 0
        private set

    /**
     * Enabled from the start, so the dispatcher's default back action never runs while this
     * activity is registered. Before onResume the press is swallowed; an open menu is closed
     * first; otherwise the result is set, the activity finishes, and the close event and exit
     * transition are logged.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = when {
            !isResumedState -> Unit
            isMenuVisible -> showMenu(false)
            else -> {
                setViewerResult()
                finish()
                Analytics.logEventWithParams(EventName.CLOSE_VIEWER, getEventParams())
                trackViewerExit()
            }
        }
    }

    /**
     * setMenuVisibility calls applyVisibility when the menu opens and updateVisibility when it
     * closes.
     */
    private val layoutController: SystemUiController = SystemUiController(this)

    // Applies the status bar height as top padding of the menu
    private val layoutChangeListener = View.OnLayoutChangeListener { view: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
        try {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            // The listener runs on every decor view layout, so the padding follows rotations and
            // bar changes. When the navigation bar is hidden, the padding is left as it was.
            if (menuView != null && !SystemUiController.shouldHideNavBar()) {
                menuView?.setPadding(0, rect.top, 0, 0)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * The same listener is attached to both the horizontal and the vertical seek bar.
     */
    private var seekBarChangeListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code, as in updateProgressBars, is ignored here; only user
                // drags move the indicator.
                if (!fromUser) return

                // Progress is 0-based. For example, progress 4 shows page 5; with 10 pages,
                // progress 10 gives page 11, which is above the total, so the indicator is hidden
                // at once instead.
                val pageNumberOneBased = progress + 1
                if (pageNumberOneBased > getTotalPageCount()) {
                    hidePageIndicatorNow()
                } else showPageIndicator(pageNumberOneBased, getTotalPageCount())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Do Nothing
            }

            // The page is changed only when the drag ends, and the 0-based progress is passed
            // unchanged, matching seekToPage's 0-based parameter.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                seekToPage(progress)
            }
        }

    fun keepScreenOn() {
        // In non-production builds the flag below is not set, so capture stays possible there.
        if (AppConfig.nonProduction) return
        // Blocks screenshots and screen recording of the viewer
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Each failure path calls finish and returns normally, so onCreate must check isFinishing and
     * the nulls itself after calling this. A missing id extra reads as 0 and counts as a failure.
     */
    private fun readIntentExtras() {
        productId = intent.getLongExtra(AppIntents.EXTRA_PRODUCT_ID, 0)
        episodeId = intent.getLongExtra(AppIntents.PRODUCT_EPISODE_ID, 0)
        referrer = intent?.getStringExtra(AppIntents.productHomeRcmId).orEmpty()
        referrerDetail = intent?.getStringExtra(AppIntents.fgaFrom).orEmpty()

        startFromFirstPage = intent.getBooleanExtra(AppIntents.isForceFirstPage, false)

        if (productId <= 0 || episodeId <= 0) {
            showMessage(R.string.message_data_error)
            finish()
            return
        }
        // Both objects come from the application-wide caches rather than from the intent, so they
        // must be cached before this viewer starts; a cache miss ends the viewer with a data
        // error.
        product = AppGlobalApplication.findProductById(productId)

        episode = AppGlobalApplication.findEpisodeById(episodeId)

        try {
            if (product == null || episode == null || episode!!.productEpisodeAccessPermissionData == null) {
                showMessage(R.string.message_data_error)
                finish()
                return
            }
            // FREE_EPISODE_FOR_VOLUME_TRIAL sets isFreeVolumeTrial, which makes onPause skip
            // saving the reading position.
            val value = episode!!.productEpisodeAccessPermissionData?.ticketType ?: AccessPermissionParser.UNKNOWN
            if (episode!!.productEpisodeAccessPermissionData != null && value == AccessPermissionParser.FREE_EPISODE_FOR_VOLUME_TRIAL)
                isFreeVolumeTrial = true

            // Example: scroll BOTH or RIGHT_ONLY gives isReverse false; SCROLL_ONLY or PAGE_ONLY
            // gives true; a null scroll keeps the default of true.
            if (episode!!.getScroll() != null) isReverse = episode!!.getScroll() != ViewMode.BOTH && episode!!.getScroll() != ViewMode.RIGHT_ONLY
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            showMessage(R.string.message_data_error)
            finish()
            return
        }
    }

    private fun trackScreenView() {
        AnalyticsTracker.trackScreen(HomeSection.VIEWER.value)
    }

    protected fun loadInsets() {
        // Both are looked up as platform dimension resources by name, and each is 0 when the
        // platform defines no such resource.
        topInset = getSystemBarSize("status_bar_height")
        bottomInset = getSystemBarSize("navigation_bar_height")
    }

    private fun getSystemBarSize(name: String): Int {
        val resId = resources.getIdentifier(name, "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Does the same as finishViewer but is public, so code outside the subclasses can close the
     * viewer with a result set.
     */
    fun closeEpisodeViewer() {
        setViewerResult()
        finish()
    }

    protected fun finishViewer() {
        setViewerResult()
        finish()
    }

    /**
     * Resets the stored page of the current episode to 0 before leaving, so reopening it later
     * starts from the beginning. The view model's answer arrives through bottomSheetResults, where
     * it either reads the episode directly or opens the purchase sheet. When there is no next
     * episode, the !! throws and the catch only logs, so nothing else happens.
     */
    open fun requestNextEpisode(shouldSendTrackingEvent: Boolean) {
        try {
            ProductDataRepositoryHolder.getRepository().setEpisodeStatus(episode!!.getProductId(), episode!!.getId(), 0)
            // The referrer values are written back into this intent, so a recreated activity reads
            // the same values again in readIntentExtras.
            if (!TextUtil.isBlankOrNullString(referrer)) setReferrer(referrer)
            if (!TextUtil.isBlankOrNullString(referrerDetail)) setReferrerDetail(referrerDetail)
            val nextEpisode = episode!!.nextProductEpisode!!
            // The transition type is NEXT only when tracking is requested; the button paths pass
            // false and so send NONE.
            productViewModel.checkBottomSheetIsNeededToReadEpisode(
                nextEpisode,
                product?.productId ?: 0L,
                ProductKind.resolve(product?.productKindValue ?: ProductInfo.ProductKind.UNKNOWN, nextEpisode.getEpisodeType()),
                product?.fixedPriceType ?: FixedPriceType.NONE,
                product?.chargedAt,
                PurchaseMenuHelper.getPurchasedCount(nextEpisode.getProductId()),
                false,
                nextEpisode.getVolumeTrialId() > 0L,
                if (shouldSendTrackingEvent) ImageViewerTransitionType.NEXT else ImageViewerTransitionType.NONE,
                referrer,
                referrerDetail,
                EpisodeBuyFromInfo(IxroDorFrom.VIEWER, viewerViewModel.isSpecialOfferExist),
            )
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Mirrors requestNextEpisode for the previous episode, with PREV as the tracked transition
     * type.
     */
    protected fun requestPrevEpisode(shouldSendTrackingEvent: Boolean) {
        try {
            ProductDataRepositoryHolder.getRepository().setEpisodeStatus(episode!!.getProductId(), episode!!.getId(), 0)
            if (!TextUtil.isBlankOrNullString(referrer)) setReferrer(referrer)
            if (!TextUtil.isBlankOrNullString(referrerDetail)) setReferrerDetail(referrerDetail)
            val prevEpisode = episode!!.prevProductEpisode!!
            productViewModel.checkBottomSheetIsNeededToReadEpisode(
                prevEpisode,
                product?.productId ?: 0L,
                ProductKind.resolve(product?.productKindValue ?: ProductInfo.ProductKind.UNKNOWN, prevEpisode.getEpisodeType()),
                product?.fixedPriceType ?: FixedPriceType.NONE,
                product?.chargedAt,
                PurchaseMenuHelper.getPurchasedCount(prevEpisode.getProductId()),
                false,
                prevEpisode.getVolumeTrialId() > 0L,
                if (shouldSendTrackingEvent) ImageViewerTransitionType.PREV else ImageViewerTransitionType.NONE,
                referrer,
                referrerDetail,
                EpisodeBuyFromInfo(IxroDorFrom.VIEWER, viewerViewModel.isSpecialOfferExist),
            )
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Work is posted to the menu view so that it runs after the new layout pass. The menu is
     * reapplied with shouldForceHide true, which skips the progress update and leaves the
     * indicator alone. An open end dialog is dismissed and, since endDialog stays set, is not
     * shown again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            if (menuView != null) {
                menuView!!.post {
                    setMenuVisibility(isMenuVisible, true)
                    if (endDialog != null && endDialog!!.isShowing) {
                        endDialog?.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            showMessage(R.string.message_data_error)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory has to be installed before super.onCreate, because restored fragments are
        // created through it during that call.
        supportFragmentManager.fragmentFactory = OfferFragmentFactory()
        super.onCreate(savedInstanceState)

        trackScreenView()
        if (isFinishing) return

        supportActionBar?.hide()
        keepScreenOn()
        readIntentExtras()
        restoreState(savedInstanceState)
        // readIntentExtras finishes without throwing, so this check is what stops the rest of the
        // setup on bad input.
        if (isFinishing || product == null || episode == null) return
        UserPreferences.getInstance().addRecentProduct("$productId")
        registerCloseObserver()
        loadInsets()

        // A stored status of 0 means the episode was reset by a next or previous request, or has
        // never been saved.
        startPage = when {
            startFromFirstPage -> 0
            else -> ProductDataRepositoryHolder.getRepository().getEpisodeStatus(episode!!.getProductId(), episode!!.getId())
        }
        currentPage = startPage
        AppLog.debug("page : onCreate : ${getTotalPageCount()}")

        setContentView(R.layout.activity_read_menubar)
        // The window background is removed and the root view is painted with the episode's page
        // colour. A missing or malformed colour string is caught and logged, leaving the layout's
        // own background.
        window.setBackgroundDrawable(null)

        rootLayout = findViewById<View>(R.id.layout_root) as RelativeLayout
        rootLayout?.run {
            try {
                setBackgroundColor(Color.parseColor(episode!!.productEpisode?.pageBgColor))
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        // bindViews runs after rootLayout is assigned, because setupGestures, called from it,
        // dereferences rootLayout with !!.
        rootLayout!!.run {
            bindViews(this)
            bindPageIndicatorLayout(this)
        }

        // The layout listener is added only when at least one system bar stays visible; onDestroy
        // removes it under the same condition.
        if (!SystemUiController.shouldHideNavBar() || !SystemUiController.shouldHideStatusBar()) {
            try {
                window.decorView.addOnLayoutChangeListener(layoutChangeListener)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        // Logged only on a fresh start, not on recreation. The label reads like "42 - Title - USE
        // - detail", where the last part is present only when referrerDetail is not blank.
        if (savedInstanceState == null) {
            try {
                val episodeDisplayTitle = episode?.getTitle() ?: ""
                val eventDetailLabel = if (!TextUtil.isBlankOrNullString(referrerDetail)) {
                    "$productId - ${product?.title} - ${episode?.getUseType()?.value} - $referrerDetail"
                } else {
                    "$productId - ${product?.title} - ${episode?.getUseType()?.value}"
                }
                Analytics.logEventWithParams(
                    EventName.OPEN_VIEWER, hashMapOf(
                        ParamKey.PARAMS to eventDetailLabel,
                        ParamKey.PRODUCT_ID to productId.toString(),
                        ParamKey.PRODUCT_TITLE to product?.title.toString(),
                        ParamKey.EPISODE_ID to episodeId.toString(),
                        ParamKey.EPISODE_TITLE to episodeDisplayTitle,
                    )
                )
                AppsFlyerManager.logViewerOpen(this, productId)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
        // The counter is persisted, so AD_OPEN_VIEWER is logged only when the viewer opens for the
        // first time ever.
        val viewerStartCount = UserPreferences.getInstance().viewerStartCount
        if (viewerStartCount == 0) {
            Analytics.logEventWithParams(EventName.AD_OPEN_VIEWER)
        }
        UserPreferences.getInstance().viewerStartCount = viewerStartCount + 1
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        restoreViewingMode()
        observeToastState()
        observeBuyState()
        observeIxroDorBottomSheet()
        observeSpecialOffer()
        observeCoinCharge()
        observeIxroDorSuccessItemToast()
        observeViewerState()
        // The answer is read later as viewerViewModel.isSpecialOfferExist when the purchase source
        // info for the next episode is built.
        val nextProductEpisodeId = episode?.nextProductEpisode?.getId()
        if (nextProductEpisodeId != null) {
            viewerViewModel.checkSpecialOfferExist(productId, episode!!.nextProductEpisode!!.getId())
        }
        // When the extra is absent, the type defaults to NONE, and parseIxroDorItem falls back to
        // an empty BasicOffer, so the toast call always receives an item.
        val type = UnlockMethod.valueOf(intent.getStringExtra(AppIntents.ixroDorSuccessItemType) ?: "NONE")
        val ixroDorSuccessItem = parseIxroDorItem(intent, type)
        viewerViewModel.showIxroDorSuccessToast(ixroDorSuccessItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        // finish already removes this observer; doing it again here covers destruction paths that
        // do not go through finish.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER", this)
        if (!SystemUiController.shouldHideNavBar() || !SystemUiController.shouldHideStatusBar()) {
            try {
                window.decorView.removeOnLayoutChangeListener(layoutChangeListener)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    override fun onResume() {
        trackScreenView()
        super.onResume()
        if (isFinishing) return
        isResumed = true

        // Starts a new reading interval that onPause, onSaveInstanceState or getEventParams will
        // add to readTimeMillis.
        lastResumeTime = System.currentTimeMillis()
        Analytics.logScreenView(this, ScreenName.VIEWER)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key toggles the menu, and the event still goes on to super.
            showMenu(!isMenuVisible)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Also sets isResumed, so the direction guide check in createDirectionGuide can show its
     * dialog once the window has focus. The menu state is reapplied so the system bars match it
     * again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isFinishing) {
            showMenu(isMenuVisible)
            isResumed = true
            createDirectionGuide()
        }
    }

    private fun trackPageRead(readInfo: EpisodeReadInfo) {
        // The start point's episode id comes from episodeJson parsed into a fresh VO, while the
        // end point uses the productEpisodeId of the read info.
        val readEpisode = ProductEpisodeVO()
        readEpisode.parseJson(readInfo.episodeJson)
        AnalyticsTracker.trackTransition(
            StartPoint(
                SectionTypes.mapTicketType(readInfo.ticketType),
                readInfo.productId.toString(),
                readEpisode.getId().toString()
            ),
            EndPoint(
                HomeSection.VIEWER.value,
                readInfo.productId.toString(),
                readInfo.productEpisodeId.toString()
            ),
            ActionType.READ
        )
    }

    private fun trackViewerExit() {
        // Example: with 20 pages, page 12 and the end not reached gives LEAVE; page 20, or any
        // page after onReachedEnd, gives CLOSE.
        val pageNumberForExitAction =
            if (currentPage < getTotalPageCount() && !isEndReached) SectionTypes.ExitAction.LEAVE.value else SectionTypes.ExitAction.CLOSE.value
        AnalyticsTracker.trackTransition(
            StartPoint(
                pageNumberForExitAction,
                productId.toString(),
                episodeId.toString()
            ),
            EndPoint(HomeSection.VIEWER_EXIT.value),
            ActionType.CLICK
        )
    }

    private fun setupGestures() {
        val root = rootLayout!!
        // The listener gets lambdas rather than fields, so each gesture reads the current
        // viewingMode and menu view at the time it happens.
        val detector = ViewerGestureListener(
            activityRootLayout = root,
            getCurrentSelectedViewingMode = { viewingMode },
            getMenuView = { menuView },
            showMenu = { showMenu(it) },
            isMenuVisible = { isMenuVisible },
            goToLeftPage = { onLeftPageRequested(it) },
            goToRightPage = { onRightPageRequested(it) }
        )
        // This detector only receives events through onTouch.
        gestureDetector = GestureDetector(this, detector)

        val onClickListener = this
        findViewById<View>(R.id.btn_close).setOnClickListener(onClickListener)
        findViewById<View>(R.id.btn_mode).setOnClickListener(onClickListener)
        findViewById<View>(R.id.btn_pre).setOnClickListener(onClickListener)
        findViewById<View>(R.id.btn_next).setOnClickListener(onClickListener)
        findViewById<View>(R.id.favorite).setOnClickListener(onClickListener)
        findViewById<View>(R.id.share).setOnClickListener(onClickListener)
    }

    override fun onPause() {
        val currentReadingPage = getLastVisiblePage()
        // Example: last visible page 7 saves 7 as the status and sets startPage to 7; a value of 0
        // saves nothing and sets startPage to 1. Free volume trial episodes never save a position.
        val shouldSaveReadingState = currentReadingPage > 0 && !isFreeVolumeTrial
        if (shouldSaveReadingState) {
            ProductDataRepositoryHolder.getRepository().setEpisodeStatus(episode!!.getProductId(), episode!!.getId(), currentReadingPage)
        }
        startPage = if (currentReadingPage <= 0) 1 else currentReadingPage
        super.onPause()
        dismissGuideDialog()
        if (pageIndicatorToast != null) hidePageIndicator()
        isResumed = false
        // Closes the current reading interval and adds it to the running total.
        readTimeMillis = updateReadTime()
    }

    private fun updateReadTime(): Long {
        // Also moves lastResumeTime to now, so each call measures from the previous call. Example:
        // a total of 60000, resumed at 100000 and called at 130000 returns 90000.
        val now = System.currentTimeMillis()
        val duration = now - lastResumeTime
        val newTime = readTimeMillis + duration
        lastResumeTime = now
        return newTime
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        // Any touch hides the indicator and drops its object (clear true), so the next
        // showPageIndicator builds a new PageIndicatorToast.
        if (pageIndicatorToast != null) {
            hidePageIndicator(true)
        }
        if (event != null) gestureDetector?.onTouchEvent(event)
        // Returning false lets the touched view go on handling the event after the detector has
        // seen it.
        return false
    }

    private class ViewerGestureListener(
        private val activityRootLayout: ViewGroup,
        private val getCurrentSelectedViewingMode: () -> Orientation,
        private val getMenuView: () -> View?,
        private val showMenu: (Boolean) -> Unit,
        private val isMenuVisible: () -> Boolean,
        private val goToLeftPage: (Boolean) -> Unit,
        private val goToRightPage: (Boolean) -> Unit,
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Double taps, long presses and scrolls only close an open menu; they never open it or
         * turn a page.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isMenuVisible()) {
                showMenu(false)
            }
            return super.onDoubleTap(e)
        }

        override fun onLongPress(e: MotionEvent) {
            if (isMenuVisible()) {
                showMenu(false)
            }
            super.onLongPress(e)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            if (isMenuVisible()) {
                showMenu(false)
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // In vertical mode every confirmed single tap toggles the menu.
            if (getCurrentSelectedViewingMode() == Orientation.VERTICAL) {
                val view = getMenuView()
                showMenu(view == null || view.visibility != View.VISIBLE)
            } else {
                // rawX is measured against the screen, so the zones line up with the root layout
                // when the root starts at the screen's left edge. Example: with a width of 1080, x
                // below 162 turns left, x above 918 turns right, and anything between toggles the
                // menu.
                val x = e.rawX
                when {
                    x < activityRootLayout.width * 0.15f -> {
                        goToLeftPage(true)
                        val view = getMenuView()
                        if (view != null && view.visibility == View.VISIBLE) {
                            showMenu(false)
                        }
                    }
                    x > activityRootLayout.width * 0.85f -> {
                        goToRightPage(true)
                        val view = getMenuView()
                        if (view != null && view.visibility == View.VISIBLE) {
                            showMenu(false)
                        }
                    }
                    else -> {
                        val view = getMenuView()
                        showMenu(view == null || view.visibility != View.VISIBLE)
                    }
                }
            }
            return super.onSingleTapConfirmed(e)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> {
                // The viewer finishes first and the close events are logged after it.
                finishViewer()
                Analytics.logEventWithParams(
                    EventName.VIEWER_END,
                    hashMapOf(ParamKey.__EVENT_NAME to EventName.CLK_CLOSE.value)
                )
                Analytics.logEventWithParams(EventName.CLOSE_VIEWER, getEventParams())
                trackViewerExit()
            }

            // Passes the button's selected state, which updateViewingModeButton sets to true for
            // vertical mode.
            R.id.btn_mode -> onMenuToggled(v.isSelected)
            R.id.btn_pre -> onPrevClicked(v)
            R.id.btn_next -> onNextClicked(v)
            // The bookmark icon is refreshed from observeToastState once the view model reports
            // the result.
            R.id.favorite -> onBookmarkClicked(product!!.productId) {
                updateBookmarkIcon()
            }

            R.id.share -> shareEpisode()
        }
    }

    private fun shareEpisode() {
        try {
            Analytics.logEventWithParams(
                EventName.VIEWER_END,
                hashMapOf(ParamKey.__EVENT_NAME to EventName.CLK_SHARE.value)
            )
            val endViewInfo = episode?.productEpisodeEndViewInfo
            // Sharing stops with a message when the episode's end-view info marks sharing as
            // hidden.
            if (endViewInfo != null && endViewInfo.isShareHidden()) {
                showMessage(R.string.message_share_episode_hide)
                return
            }
            val intent = AppIntents.shareDialogIntent(this)
            intent.putExtra(AppIntents.typeKey, ShareType.EPISODE)
            intent.putExtra(AppIntents.productId, product!!.productId)
            intent.putExtra(AppIntents.productEpisodeId, episode!!.getId())
            intent.putExtra(AppIntents.urlKey, episode!!.getShareUrl())
            intent.putExtra(AppIntents.textKey, product!!.shareText)
            intent.putExtra(AppIntents.coverUrl, product!!.coverUrl)
            intent.putExtra(AppIntents.attributionUrl, product!!.shareLink)
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            showMessage(R.string.message_data_error)
        }
    }

    private fun dismissGuideDialog() {
        // Clearing the reference lets showDirectionGuide build a new dialog later.
        if (guideDialog != null && guideDialog!!.isShowing) guideDialog?.dismiss()
        guideDialog = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("BUNDLE_KEY_SENT_LAST_PAGE_API", sentLastPageApi)
        // The saved time includes the interval running at save time, and saving also moves
        // lastResumeTime.
        outState.putLong("BUNDLE_KEY_SAVED_READ_TIME_MILLS", updateReadTime())
        super.onSaveInstanceState(outState)
    }

    protected fun restoreState(savedInstanceState: Bundle?) {
        // A fresh start (null bundle) keeps the field defaults.
        if (savedInstanceState == null) return
        sentLastPageApi = savedInstanceState.getBoolean("BUNDLE_KEY_SENT_LAST_PAGE_API")
        startPage = savedInstanceState.getInt("start", 1)
        readTimeMillis = savedInstanceState.getLong("BUNDLE_KEY_SAVED_READ_TIME_MILLS")
    }

    private fun updateViewerEvents() {
        viewerViewModel.requestUpdateLikeCount(episode!!.getProductId(), episode!!.getId(), unlockCount)
    }

    private fun restoreViewingMode() {
        // Only asks the view model to set the read-product-count user property; the viewing mode
        // itself is not touched here.
        viewerViewModel.setReadProductCountUserProperty()
    }

    fun setViewerResult() {
        val intent = Intent()
        // onPageChanged runs before the extras are read, so the subclass can update its state
        // first.
        onPageChanged(getCurrentPageIndex())
        intent.putExtra(AppIntents.justBeforeEpisodeReadCurrentPage, getCurrentPageIndex())
        intent.putExtra(AppIntents.justBeforeEpisodeReadMaxPage, currentPage)
        intent.putExtra(AppIntents.justBeforeReadEpisodeTotalPage, getTotalPageCount())
        intent.putExtra(AppIntents.EXTRA_IS_FROM_VIEWER, true)
        // The ticket type is added only when the episode has access permission data and also has a
        // next episode.
        if (episode!!.productEpisodeAccessPermissionData != null && episode!!.nextProductEpisode != null) {
            val accessPermissionDataVO = episode!!.productEpisodeAccessPermissionData
            val jsonType = accessPermissionDataVO?.ticketType
            intent.putExtra(AppIntents.episodeTicketType, jsonType)
        }

        try {
            // endViewMessage prefers the episode's own popup JSON and otherwise returns the one
            // already in the intent.
            if (this.endViewMessage != null) {
                intent.putExtra(AppIntents.torosTargetPopupJson, endViewMessage)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }

        setResult(AppIntents.RESULT_VIEWER, intent)
    }

    protected fun bindViews(view: View) {
        menuView = view.findViewById(R.id.viewer_menu_layout)
        verticalModeButton = view.findViewById(R.id.btn_mode)
        horizontalSeekBar = view.findViewById(R.id.seekbar)
        verticalSeekBar = view.findViewById(R.id.seekbar_vertical)
        bookmarkIcon = view.findViewById(R.id.favorite)
        // The previous and next buttons are enabled only when the cached episode links to a
        // neighbour.
        view.findViewById<View>(R.id.btn_pre).apply { isEnabled = episode?.prevProductEpisode != null }
        view.findViewById<View>(R.id.btn_next).apply { isEnabled = episode?.nextProductEpisode != null }
        view.findViewById<TextView>(R.id.event)?.apply {
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            text = episode?.getTitle()
        }
        updateBookmarkIcon()
        horizontalSeekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
        verticalSeekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
        // Only the non-reverse case changes the rotation; in reverse mode the bar keeps whatever
        // rotation the layout gives it.
        if (!isReverse) horizontalSeekBar?.rotation = 0f

        setupGestures()

        bottomLayout = view.findViewById(R.id.viewer_menu_bottom_layout)
    }

    protected fun bindPageIndicatorLayout(view: View) {
        pageIndicatorLayout = view.findViewById<View>(R.id.page_indicator_layout) as LinearLayout
    }

    protected val isMenuVisible: Boolean
        get() = menuView != null && menuView!!.visibility == View.VISIBLE

    val isResumedState: Boolean
        get() = isResumed

    fun getCurrentViewingMode(): Orientation {
        return viewingMode
    }

    fun getViewerReferrer(): String = referrer

    fun getViewerReferrerDetail(): String = referrerDetail

    // The referrer stays in the intent extras that readIntentExtras reads it from.
    protected fun setReferrer(value: String) {
        intent.putExtra(AppIntents.productHomeRcmId, value)
    }

    protected fun setReferrerDetail(value: String) {
        intent.putExtra(AppIntents.fgaFrom, value)
    }

    protected fun showMenu(isVisible: Boolean) {
        setMenuVisibility(isVisible, false)
    }

    /**
     * shouldForceHide true skips the seek bar progress update when opening, and keeps the page
     * indicator when closing; onConfigurationChanged passes true, while showMenu passes false.
     */
    protected fun setMenuVisibility(isVisible: Boolean, shouldForceHide: Boolean) {
        if (isVisible) {
            if (hasInlineSeekBar()) {
                hideSeekBar(viewingMode)
            } else {
                showSeekBar(viewingMode)
                if (!shouldForceHide) {
                    // updateSeekBarProgress also shows the page indicator, so opening the menu
                    // shows the current page.
                    updateSeekBarProgress()
                }
            }
            layoutController.applyVisibility()
            menuView?.apply {
                bringToFront()
                visibility = View.VISIBLE
                requestLayout()
            }
        } else {
            menuView?.visibility = View.GONE

            // The indicator object is kept here (clear false), so it can be shown again without
            // being rebuilt.
            if (pageIndicatorToast != null && !shouldForceHide) {
                hidePageIndicator()
            }

            layoutController.updateVisibility()
        }
    }

    fun setPageIndicatorToastLayout(view: View) {
        // A view set here before the first showPageIndicator stops that method from inflating its
        // own layout, and the page number TextViews are then not bound.
        pageIndicatorToastView = view
    }

    private fun hideSeekBar(viewingMode: Orientation) {
        // Only VERTICAL and HORIZONTAL touch a bar; any other mode leaves both unchanged.
        if (viewingMode == Orientation.VERTICAL) verticalSeekBar?.visibility = View.INVISIBLE else if (viewingMode == Orientation.HORIZONTAL) horizontalSeekBar?.visibility = View.INVISIBLE
    }

    @Synchronized
    protected fun hidePageIndicator() {
        hidePageIndicator(false)
    }

    @Synchronized
    protected fun hidePageIndicator(clear: Boolean) {
        try {
            pageIndicatorToast?.hideIndicator()
            if (clear) {
                pageIndicatorToast = null
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun showSeekBar(viewingMode: Orientation) {
        if (viewingMode == Orientation.VERTICAL) verticalSeekBar?.visibility = View.VISIBLE else if (viewingMode == Orientation.HORIZONTAL) horizontalSeekBar?.visibility = View.VISIBLE
    }

    protected val defaultViewingMode: Orientation
        get() =
            when (episode!!.getScroll()) {
                ViewMode.BOTH -> getViewingModeFromSettings()
                ViewMode.ALL -> getViewingModeFromSettings()
                ViewMode.RIGHT_ONLY -> Orientation.HORIZONTAL
                ViewMode.SCROLL_ONLY -> Orientation.VERTICAL
                ViewMode.PAGE_ONLY -> Orientation.HORIZONTAL
                ViewMode.UNKNOWN -> Orientation.HORIZONTAL
                else -> Orientation.HORIZONTAL
            }

    private fun getViewingModeFromSettings(): Orientation = Orientation.fromValue(UserPreferences.getInstance().favoriteViewingMode)

    protected fun updateSeekBarProgress() {
        updateProgressBars(getTotalPageCount(), getCurrentPageIndex())
    }

    protected fun updateProgressBars(totalPageCount: Int, currentPageIndex: Int) {
        // Example: page index 5 sets both bars to progress 4 and shows "5" over the total.
        horizontalSeekBar?.progress = currentPageIndex - 1
        verticalSeekBar?.progress = currentPageIndex - 1
        showPageIndicator(currentPageIndex, totalPageCount)
    }

    protected fun hidePageIndicatorNow() {
        // Starts the hide animation but keeps the indicator object and its view.
        pageIndicatorToast?.hideIndicator()
    }

    protected fun showPageIndicator(pageNumber: Int, totalPageCount: Int) {
        // Do not show page indicator if pageNumber is bigger than pageCount
        if (pageNumber > totalPageCount) return
        try {
            if (pageIndicatorToast == null) {
                // pageIndicatorLayout comes from bindPageIndicatorLayout, which onCreate calls
                // after bindViews; calling this before then makes the !! throw, and the catch only
                // logs.
                pageIndicatorToast = PageIndicatorToast(pageIndicatorLayout!!)
            }
            if (pageIndicatorToastView == null) {
                pageIndicatorToastView = layoutInflater.inflate(R.layout.anchor_page_indicator, null, false)
                pageNumberText = pageIndicatorToastView?.findViewById(R.id.text_view_current_page)
                totalPagesText = pageIndicatorToastView?.findViewById(R.id.text_view_end_page)
            }

            val indicator = pageIndicatorToast
            val indicatorState = indicator?.state ?: PageIndicatorToast.IndicatorState.UNKNOWN
            // The view is attached only on the first show of each indicator object, so repeated
            // calls just update the text.
            if (indicatorState != PageIndicatorToast.IndicatorState.PAGE_INFO_INDICATOR) {
                pageIndicatorToast?.state = PageIndicatorToast.IndicatorState.PAGE_INFO_INDICATOR
                pageIndicatorToast?.setView(pageIndicatorToastView!!)
            }

            pageNumberText?.text = pageNumber.toString()
            totalPagesText?.text = totalPageCount.toString()

            // The text is updated even while paused, but the indicator appears only while resumed.
            if (isResumed) pageIndicatorToast?.showIndicator()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    protected fun updateViewingModeButton(currentViewingMode: Orientation) {
        val modeButton = findViewById<View>(R.id.btn_mode)
        modeButton.visibility = View.VISIBLE
        // Selected means vertical, and onClick passes this state to onMenuToggled.
        modeButton.isSelected = currentViewingMode == Orientation.VERTICAL
        (findViewById<View>(R.id.btn_mode_text) as TextView).text =
            if (currentViewingMode == Orientation.VERTICAL) getString(R.string.viewer_menu_mode_vertical) else getString(R.string.viewer_menu_mode_horizontal)
    }

    private val endViewMessage: String?
        get() {
            if (episode != null) {
                val endViewInfo = episode!!.productEpisodeEndViewInfo
                // An empty popup JSON in the end-view info falls through to the intent extra.
                if (endViewInfo != null && !endViewInfo.targetPopupJson.isNullOrEmpty()) {
                    return endViewInfo.targetPopupJson
                }
            }
            return if (intent != null) intent.getStringExtra(AppIntents.torosTargetPopupJson) else null
        }

    protected fun saveViewingMode(viewingMode: Orientation) {
        UserPreferences.getInstance().setFavoriteViewingMode(viewingMode)
    }

    protected open fun onReachedEnd() {
        isEndReached = true
        try {
            hidePageIndicatorNow()
            if (!isMenuVisible) {
                showMenu(true)
            }
            showEndDialog()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    open fun showEndDialog() {
        try {
            // Parsed and built only once per activity. Only a target of type VIEWER_END gets a
            // dialog. In landscape the dialog is built but not shown, and because endDialog is
            // then set, later calls do not show it either.
            if (endViewMessage != null && endDialog == null) {
                val target = GsonJsonParser().fromJsonClass(endViewMessage!!, Target::class.java)
                if (target != null && TargetLocation.VIEWER_END == target.type) {
                    endDialog = TargetPopupDialog(this, target)
                    if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        endDialog?.show()
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun sendLastPageApi() {
        // The flag is set before the request, and only the error callback clears it, so a failed
        // request can be sent again on a later call. The success response is ignored.
        if (!sentLastPageApi) {
            sentLastPageApi = true
            try {
                ApiClient.getInstance().getLastPage(productId, episodeId, { _: JSONObject -> }, { error: VolleyError ->
                    AppLog.recordThrowable(error)
                    sentLastPageApi = false
                })
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    override fun finish() {
        NotificationCenter.getInstance().removeObserver("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER", this)
        // The like-count update is sent only after at least one unlock in this viewer; unlockCount
        // is passed along with the ids.
        if (unlockCount > 0) {
            updateViewerEvents()
        }
        super.finish()
    }

    protected fun registerCloseObserver() {
        // Any message posted under this name finishes this viewer on the main thread.
        // handleReadException posts the same name, which closes every viewer that has registered
        // it, including this one.
        NotificationCenter.getInstance().addObserver(
            "ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER",
            this,
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    finish()
                    AppLog.debug("!!!!! Called Observer Event : AppObserverNotificationManager.ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER !!!!!")
                }
            }
        )
    }

    private fun createDirectionGuide() {
        if (isDirectionGuideNeeded(getDirectionGuideType(viewingMode, isReverse))) {
            showDirectionGuide()
        }
    }

    private fun isDirectionGuideNeeded(directionGuideType: DirectionGuideType): Boolean {
        val userType = AppGlobalApplication.getInstance().userType
        // Example: the stored user type PAGER with a current type of PAGER_REVERSE returns true;
        // matching types return false unless the stored type is UNKNOWN.
        return userType != directionGuideType || userType == DirectionGuideType.UNKNOWN
    }

    protected fun showDirectionGuide() {
        showDirectionGuide(getDirectionGuideType(viewingMode, isReverse))
    }

    private fun showDirectionGuide(directionGuideType: DirectionGuideType) {
        // The guide is skipped while paused, while a guide is already showing, or for UNKNOWN.
        if (!isResumed) return
        if (guideDialog != null && guideDialog!!.isShowing) return
        if (directionGuideType == DirectionGuideType.UNKNOWN) return
        guideDialog = AnimatedMessageDialog(this, getAnimationRes(directionGuideType), getMessageRes(directionGuideType))
        guideDialog!!.setCanceledOnTouchOutside(true)
        guideDialog?.show()
        // Storing the type makes isDirectionGuideNeeded return false for the same type next time,
        // so each guide shows once until the type changes.
        AppGlobalApplication.getInstance().setUserType(directionGuideType)
    }

    enum class DirectionGuideType {
        UNKNOWN,
        SCROLL,
        SCROLL_REVERSE,
        PAGER,
        PAGER_REVERSE
    }

    private fun getDirectionGuideType(viewingMode: Orientation, isReverse: Boolean): DirectionGuideType =
        if (viewingMode == Orientation.VERTICAL)
            if (isReverse) DirectionGuideType.SCROLL_REVERSE else DirectionGuideType.SCROLL
        else
            if (isReverse) DirectionGuideType.PAGER_REVERSE else DirectionGuideType.PAGER

    /**
     * UNKNOWN never reaches this method: getDirectionGuideType never returns it, and
     * showDirectionGuide returns early for it.
     */
    private fun getAnimationRes(type: DirectionGuideType): Int =
        when (type) {
            DirectionGuideType.SCROLL, DirectionGuideType.SCROLL_REVERSE -> R.raw.anim_guide_scroll
            DirectionGuideType.PAGER -> R.raw.anim_guide_pager
            DirectionGuideType.PAGER_REVERSE -> R.raw.anim_guide_pager_reverse
            else -> throw IllegalArgumentException("Invalid direction guide type")
        }

    private fun getMessageRes(type: DirectionGuideType): Int =
        when (type) {
            DirectionGuideType.SCROLL, DirectionGuideType.SCROLL_REVERSE -> R.string.guide_scroll
            DirectionGuideType.PAGER, DirectionGuideType.PAGER_REVERSE -> R.string.guide_pager
            else -> throw IllegalArgumentException("Invalid direction guide type")
        }

    private fun handleReadException(e: ReadProductEpisodeException) {
        when (e) {
            is ReadProductEpisodeException.UseTicketNotSucceed -> showMessage(R.string.message_data_error)
            is ReadProductEpisodeException.ReadTryReloadMode,
            is ReadProductEpisodeException.NotSaleProduct -> {
                // These two cases broadcast the close event to every registered viewer before
                // finishing this one; NotEnoughTicket finishes only this one.
                showMessageWithPositive(R.string.message_close_episode_viewer_for_pc_to_web_update, R.string.dialog_text_ok) {
                    NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER")
                    finish()
                }
            }

            is ReadProductEpisodeException.NotEnoughTicket -> {
                showMessageWithPositive(R.string.message_close_episode_viewer_for_pc_to_web_update, R.string.dialog_text_ok) {
                    finish()
                }
            }

            is ReadProductEpisodeException.SystemCommonError -> showMessage(R.string.message_data_error)
            else -> showMessage(R.string.message_data_error)
        }
    }

    private fun restartViewer(readInfo: EpisodeReadInfo, buyItem: TicketItem) {
        val intent = AppIntents.imageViewerIntent(
            this,
            readInfo.productId,
            readInfo.productEpisodeId,
            readInfo.categoryIdType.code,
            readInfo.productHomeRcmId,
            readInfo.fgaFrom,
            readInfo.imageViewerTransitionType,
            true,
            buyItem
        )
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's result target to the new viewer, so the
        // result reaches whoever started this one.
        intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
        startActivity(intent)
        finish()
    }

    protected fun showToast(message: String) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        ToastHelper.showToast(this, message)
    }

    private fun showGiftTicketToast(gift: WaitFreeEpisodeOffer) {
        // The wait-until-free flag on the offer chooses between the two gift messages.
        showToast(getString(if (gift.isWaitUntilFreeEpisode) R.string.toast_web_buy_viewer_gift_ticket_wait_until_free else R.string.toast_web_buy_viewer_gift_ticket))
    }

    private fun showTimeTicketToast(timeTicket: TimeTicketInfo) {
        // amount is both the plural quantity and the number shown in the message.
        showToast(resources.getQuantityString(R.plurals.message_toast_viewer_time_ticket_to_free, timeTicket.amount, timeTicket.amount))
    }

    private fun showTicketToast(ticket: EpisodeSaleOffer) {
        // Example: episodeAmount 3 uses the plural form with 3 as the quantity, showing the coin
        // amount and the 3; episodeAmount 1 uses amount as the quantity. Any unit type other than
        // EPISODE or VOLUME gives an empty message, and no toast is shown.
        val message = if (ticket.episodeAmount > 1) {
            when (ticket.episodeSaleType) {
                UnitType.EPISODE -> resources.getQuantityString(R.plurals.toast_viewer_buy_coin_episodes, ticket.episodeAmount, ticket.amount, ticket.episodeAmount)
                UnitType.VOLUME -> resources.getQuantityString(R.plurals.toast_viewer_buy_coin_volumes, ticket.episodeAmount, ticket.amount, ticket.episodeAmount)
                else -> ""
            }
        } else {
            when (ticket.episodeSaleType) {
                UnitType.EPISODE -> resources.getQuantityString(R.plurals.toast_viewer_buy_coin_episode, ticket.amount, ticket.amount)
                UnitType.VOLUME -> resources.getQuantityString(R.plurals.toast_viewer_buy_coin_volume, ticket.amount, ticket.amount)
                else -> ""
            }
        }
        if (message.isNotEmpty()) {
            showToast(message)
        }
    }

    private fun showWaitUntilFreeToast() = showToast(getString(R.string.viewer_episode_buy_toast_wait_until_free))

    internal fun showBuyItemFeedback(item: TicketItem) {
        // A special-offer gift amount above zero takes over from every type-specific toast.
        if (item.specialOfferGiftTicketAmount > 0) {
            showGiftToast(item.specialOfferGiftTicketAmount)
            return
        }
        // An item that matches none of the listed types shows no toast.
        when (item) {
            is WaitUntilFreeTicketInfo -> showWaitUntilFreeToast()
            is TimeTicketInfo -> showTimeTicketToast(item)
            is WaitFreeEpisodeOffer -> showGiftTicketToast(item)
            is EpisodeSaleOffer -> showTicketToast(item)
        }
    }

    private fun showGiftToast(giftAmount: Int) {
        ToastHelper.showGiftToast(this@BaseViewerActivity, giftAmount)
    }

    private fun getEventParams(): HashMap<ParamKey, String> = hashMapOf(
        ParamKey.FROM to product!!.productId.toString(),
        ParamKey.CURRENT to getCurrentPageIndex().toString(),
        ParamKey.READ to currentPage.toString(),
        ParamKey.TOTAL to getTotalPageCount().toString(),
        ParamKey.DURATION to (updateReadTime() / 1000).toString(),
    )

    private fun onBookmarkClicked(productId: Long, callback: Runnable) {
        Analytics.logEventWithParams(
            EventName.VIEWER_END,
            hashMapOf(ParamKey.__EVENT_NAME to EventName.CLK_BOOKMARK.value)
        )
        // Presence of the product in the repository counts as bookmarked, so this toggles the
        // bookmark.
        if (ProductDataRepositoryHolder.getRepository().hasProduct(productId)) {
            viewerViewModel.deleteBookmark(productId)
        } else {
            viewerViewModel.addBookmark(productId, false)
        }
    }

    private fun observeToastState() {
        viewerViewModel.viewerEventsLiveData.observe(this@BaseViewerActivity) { event ->
            when (event) {
                is BookmarkOverflowAction.Confirmed -> ToastHelper.showBookmarkToast(this@BaseViewerActivity, false)
                is BookmarkOverflowAction.Dismissed -> ToastHelper.showBookmarkToast(this@BaseViewerActivity, true)
                is BookmarkOverflowAction.BookmarkOverflow -> {
                    val title = getString(R.string.product_bookmark_notice_message)
                    val okButtonText = getString(R.string.product_bookmark_notice_dialog_positive_button_label)
                    val cancelButtonText = getString(R.string.product_bookmark_notice_dialog_negative_button_label)
                    showConfirmDialog(title, okButtonText, cancelButtonText) {
                        viewerViewModel.addBookmark(event.productId, true)
                    }
                    return@observe
                }
            }
            updateBookmarkIcon()
        }
    }

    private fun observeIxroDorSuccessItemToast() {
        lifecycleScope.launch {
            viewerViewModel.ixroDorSuccessToastEvent
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { toastState -> if (toastState is BaseViewerViewModel.ToastState.Show) showBuyItemFeedback(toastState.ixroDorSuccessItem) }
        }
    }

    private fun observeSpecialOffer() {
        lifecycleScope.launch {
            productViewModel.bottomSheetState
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect(SpecialOfferEmitter(this@BaseViewerActivity))
        }
    }

    private fun observeCoinCharge() {
        productViewModel.coinChargeInfoResults.observe(
            this, EventObserver { needCoinChargeBottomSheet: NeedCoinChargeBottomSheet ->
                val coinChargeBottomSheet = (supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, CoinChargeBottomSheet::class.java.name) as DialogFragment)
                val coinChargeBottomSheetArgs = Bundle()
                coinChargeBottomSheetArgs.putParcelable("KEY_COIN_CHARGE_INFO", needCoinChargeBottomSheet)
                coinChargeBottomSheetArgs.putParcelable(
                    "KEY_COIN_CHARGE_FROM_INFO",
                    EpisodeBuyFromInfo(
                        IxroDorFrom.VIEWER,
                        viewerViewModel.isSpecialOfferExist
                    )
                )
                coinChargeBottomSheetArgs.putParcelable("KEY_COIN_CHARGE_EPISODE_BUY_INFO", needCoinChargeBottomSheet.ixroDorInfo)
                coinChargeBottomSheet.arguments = coinChargeBottomSheetArgs
                coinChargeBottomSheet.show(supportFragmentManager, "CoinChargeBottomSheet")
            }
        )
    }

    private fun observeIxroDorBottomSheet() {
        productViewModel.bottomSheetResults.observe(
            this, EventObserver { item ->
                when {
                    // A null item is ignored, as is any effect other than the two below.
                    item == null -> return@EventObserver
                    item is BuyEpisodeEffect.ReadDirectly -> {
                        // The product is put into the application cache before reading or buying,
                        // so the next viewer's lookup in readIntentExtras can find it.
                        AppGlobalApplication.setCachedProduct(this@BaseViewerActivity.product)
                        this@BaseViewerActivity.productViewModel.readEpisode(
                            this@BaseViewerActivity,
                            item.episodeVO,
                            productId,
                            UserPreferences.getInstance().currentProductTraceId,
                            referrer,
                            referrerDetail,
                            item.imageViewerTransitionType,
                            item.isVolumeTrialMode,
                            item.isVolumeFreeCampaignMode,
                            false,
                            item.ixroDorSuccessItem
                        )
                    }

                    item is BuyEpisodeEffect.OpenBottomSheet -> {
                        AppGlobalApplication.setCachedProduct(this@BaseViewerActivity.product)
                        val bottomSheet = (supportFragmentManager.fragmentFactory
                            .instantiate(
                                this@BaseViewerActivity.classLoader,
                                IxroDorBottomSheet::class.java.name
                            ) as DialogFragment)
                        val args = Bundle()
                        args.putParcelable("KEY_EPISODE_BUY_INFO", item.bottomSheetArgs)
                        args.putParcelable("KEY_USER_ITEM_STATUS", item.userItemStatus)
                        bottomSheet.arguments = args
                        bottomSheet.show(supportFragmentManager, "EpisdoeBuyBottomSheet")
                    }
                }
            })
    }

    private fun observeBuyState() {
        viewerViewModel.toastLiveData.observe(this, EventObserver { state ->
            hideProgress()
            when (state) {
                is BaseViewerViewModel.DalriVanResult.Success -> state.dalriVanInfo?.let { dalriVanInfo ->
                    onDalriVanResult(dalriVanInfo, state.isSuccess)
                }

                is BaseViewerViewModel.DalriVanResult.Failure -> onUnlockFailure(state)
                else -> {}
            }
        })
    }

    private fun observeViewerState() {
        productViewModel.readState.observe(this) { state ->
            when (state) {
                is ReadViewModel.ReadState.Empty -> Unit
                is ReadViewModel.ReadState.Loading -> showLoading()
                is ReadViewModel.ReadState.Success -> {
                    hideProgress()
                    // The new viewer is started and this one finished before the read is tracked.
                    // Both Success and Failure end with resetReadState.
                    restartViewer(state.readProductEpisode, state.ixroDorSuccessItem)
                    trackPageRead(state.readProductEpisode)
                    productViewModel.resetReadState()
                }

                is ReadViewModel.ReadState.Failure -> {
                    hideProgress()
                    handleReadException(state.exception)
                    productViewModel.resetReadState()
                }
            }
        }
    }

    private fun parseIxroDorItem(intent: Intent, ixroDorItemType: UnlockMethod): TicketItem = when (ixroDorItemType) {
        UnlockMethod.NONE -> when {
            // From API 33 the typed getParcelableExtra overload is used; older versions use the
            // untyped form.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(AppIntents.ixroDorSuccessItem, BasicOffer::class.java)
            else -> intent.getParcelableExtra<BasicOffer>(AppIntents.ixroDorSuccessItem)
        }

        UnlockMethod.WAIT_UNTIL_FREE -> when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(AppIntents.ixroDorSuccessItem, WaitUntilFreeTicketInfo::class.java)
            else -> intent.getParcelableExtra<WaitUntilFreeTicketInfo>(AppIntents.ixroDorSuccessItem)
        }

        UnlockMethod.TIME_TICKET ->
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(AppIntents.ixroDorSuccessItem, TimeTicketInfo::class.java)
                else -> intent.getParcelableExtra<TimeTicketInfo>(AppIntents.ixroDorSuccessItem)
            }

        UnlockMethod.GIFT_TICKET ->
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(AppIntents.ixroDorSuccessItem, WaitFreeEpisodeOffer::class.java)
                else -> intent.getParcelableExtra<WaitFreeEpisodeOffer>(AppIntents.ixroDorSuccessItem)
            }

        UnlockMethod.COIN -> when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra(AppIntents.ixroDorSuccessItem, EpisodeSaleOffer::class.java)
            else -> intent.getParcelableExtra<EpisodeSaleOffer>(AppIntents.ixroDorSuccessItem)
        }
    } ?: BasicOffer(UnlockMethod.NONE, 0, 0, 0)

    fun incrementUnlockCount() {
        unlockCount += 1
    }

    private fun updateBookmarkIcon() {
        if (bookmarkIcon != null) {
            // The icon shows on when the repository contains the product, which matches the toggle
            // test in onBookmarkClicked.
            bookmarkIcon!!.setImageDrawable(ContextCompat.getDrawable(this, if (ProductDataRepositoryHolder.getRepository().hasProduct(product!!.productId)) R.drawable.ic_bookmarkable_on else R.drawable.ic_bookmarkable_off))
        }
    }

    private fun onUnlockFailure(state: BaseViewerViewModel.DalriVanResult.Failure) {
        showMessage(R.string.message_data_error)
        recreate()
    }

    private fun onDalriVanResult(dalriVanInfo: DalriVanInfo, isNext: Boolean) {
        UserPreferences.getInstance().setUserDalriVanTicketCount(dalriVanInfo.amount)
        // chargedAt is formatted with the app's date format, stored on the product and written
        // back to the product cache.
        if (dalriVanInfo.chargedAt != null) {
            val simpleDateFormat = SimpleDateFormat(Constants.DATE_FORMAT)
            val chargedAt = simpleDateFormat.format(dalriVanInfo.chargedAt)
            product?.setChargedAt(chargedAt)
            product?.saveToCache()
        }
        UserPreferences.getInstance().addRecentBookmarkedProduct(productId.toString())
        UserPreferences.getInstance().addRecentReadProduct(productId.toString())
        product?.setCharged(dalriVanInfo.isCharged)
        val dalriVanUsedCount = dalriVanInfo.useCount
        val blockInfo = DialogState()
        blockInfo.mode = R.layout.dialog_time_saving_ticket
        // When charged, the dialog's help action opens the next episode if isNext is true and the
        // previous one otherwise, without tracking. In that case both the CHARGE and the USE
        // conversion events are logged.
        if (product?.isCharged == true) {
            blockInfo.onHelp = Runnable {
                if (isNext) {
                    requestNextEpisode(false)
                } else {
                    requestPrevEpisode(false)
                }
            }
            blockInfo.showing = false
            val message = getString(R.string.product_time_saving_ticket_use_ok)
            blockInfo.message = message
            CustomAlertDialog.show(this, blockInfo)
            Analytics.logEventWithParams(EventName.CONVERSION_OBJECT, hashMapOf(ParamKey.PARAMS to "TIME_SAVING_ITEM - CHARGE", ParamKey.VALUE to dalriVanUsedCount))
        } else {
            val messageFormat: String = getString(R.string.v2_product_time_saving_ticket_use_ok_for_not_finish)
            // The not-finished message takes the used count as its format argument.
            val message = String.format(messageFormat, dalriVanUsedCount)
            blockInfo.message = message
            CustomAlertDialog.show(this, blockInfo)
        }
        Analytics.logEventWithParams(EventName.CONVERSION_OBJECT, hashMapOf(ParamKey.PARAMS to "TIME_SAVING_ITEM - USE", ParamKey.VALUE to dalriVanUsedCount))
    }

    protected fun requestNextIxroDor() {
        // Nothing happens when the product or the next episode is missing. The source info always
        // reports a special offer as present.
        if (product != null) {
            if (episode?.nextProductEpisode != null) {
                val nextEpisode = episode?.nextProductEpisode!!
                val buyProductType = ProductKind.resolve(product!!.productKindValue, episode?.getEpisodeType()!!)
                productViewModel.showIxroDorBottomSheet(
                    nextEpisode,
                    buyProductType,
                    product!!.fixedPriceType,
                    product!!.chargedAt,
                    referrer,
                    referrerDetail,
                    EpisodeBuyFromInfo(IxroDorFrom.VIEWER, true),
                )
            }
        }
    }

    protected fun onNextClicked(view: View) {
        if (pageIndicatorToast != null) {
            hidePageIndicator(true)
        }
        Analytics.logEventWithParams(
            EventName.VIEWER_END,
            hashMapOf(ParamKey.__EVENT_NAME to EventName.CLK_NEXT.value)
        )
        // The button stays unclickable for one second, so repeated taps start only one episode
        // request.
        view.isClickable = false
        view.postDelayed({ view.isClickable = true }, 1000)
        requestNextEpisode(false)
    }

    protected fun onPrevClicked(view: View) {
        if (pageIndicatorToast != null) {
            hidePageIndicator(true)
        }
        view.isClickable = false
        Analytics.logEventWithParams(
            EventName.VIEWER_END,
            hashMapOf(ParamKey.__EVENT_NAME to EventName.CLK_PREVIOUS.value)
        )
        view.postDelayed({ view.isClickable = true }, 1000)
        requestPrevEpisode(false)
    }

    /**
     * Fades a page indicator in and out inside the given layout; a pending hide is queued on a
     * main-looper handler.
     */
    private class PageIndicatorToast(private val view: LinearLayout) {
        /**
         * Fades in from half to full opacity over 200 ms and makes the view visible when it
         * starts; the hide animation fades out over 400 ms and sets GONE when it ends.
         */
        private val showAnimation = AlphaAnimation(0.5f, 1.0f)
        private val hideAnimation = AlphaAnimation(1.0f, 0.0f)
        private val handler = Handler(Looper.getMainLooper())
        var state = IndicatorState.UNKNOWN

        init {
            showAnimation.duration = 200L
            showAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {
                    view.visibility = View.VISIBLE
                }
            })
            hideAnimation.duration = 400L
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {}
            })
        }

        @Synchronized
        fun hideIndicator() {
            try {
                // Any pending automatic hide is cancelled first.
                handler.removeCallbacksAndMessages(null)
                // The fade starts only for a visible view with no animation, or while another
                // animation such as the show is running; a hide already in progress is not
                // restarted.
                if (view.animation == null && view.visibility == View.VISIBLE ||
                    view.animation != null && view.animation !== hideAnimation
                ) {
                    view.clearAnimation()
                    view.startAnimation(hideAnimation)
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        @Synchronized
        fun showIndicator() {
            try {
                // The fade-in is skipped when the view is already visible or already fading in.
                if (view.animation == null && view.visibility != View.VISIBLE ||
                    view.animation != null && view.animation !== showAnimation
                ) {
                    view.clearAnimation()
                    view.startAnimation(showAnimation)
                }
                handler.removeCallbacksAndMessages(null)
                // Example: a show at time t hides at t plus 1500 ms, and each new show cancels the
                // pending hide and restarts that delay.
                handler.postDelayed({ hideIndicator() }, 1500L)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        @Synchronized
        fun setView(v: View) {
            try {
                // Replaces whatever the layout held, so the layout hosts exactly one indicator
                // view.
                view.removeAllViews()
                view.addView(v)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        enum class IndicatorState {
            UNKNOWN,
            PAGE_INFO_INDICATOR
        }
    }

    companion object
}
