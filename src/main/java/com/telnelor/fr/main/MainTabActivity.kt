/*
 * Hosts the main screen's bottom tabs and turns incoming links into tab changes or new activities.
 * onCreate either posts handleLaunchIntent to the main looper or, when
 * RemoteConfigManager.schemeAfterMetainfo is set, only records hasPendingLink. In that case the
 * link waits until mainTabViewModel's UiState reaches Complete or Error. handleLaunchIntent
 * rewrites app links, sends analytics, then calls dispatchSchemeAction to switch tabs through the
 * BottomTabManager or routeSchemeAction to start another activity, and finally clears the
 * activity's intent. setupTabs builds that manager over supportFragmentManager, while
 * lifecycle-bound flow collectors feed badges and runtime deep links into it.
 */
package com.telnelor.fr.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.base.ConfirmDialog
import com.telnelor.fr.base.DialogHandler
import com.telnelor.fr.main.bookshelf.MainBookshelfNewFragment
import com.telnelor.fr.main.comingsoon.ui.ComingSoonTabFragment
import com.telnelor.fr.main.home.fragment.MainHomeFragment
import com.telnelor.fr.main.mypage.fragment.MyPageFragment
import com.telnelor.fr.main.ranking.fragment.RankingFragment
import com.telnelor.fr.main.cymetor.CymeTorViewModel
import app.common.utils.DoubleBackPressHandler
import bl.AppLog
import app.common.utils.TextUtil
import app.applink.AppLinkParser
import app.res.AppResourceIds
import app.cache.ProductIdParser
import network.ApiClient
import app.storage.EpisodeCleaner
import app.tabs.BottomTabManager
import app.tabs.FragmentHost
import app.tabs.TabType
import app.model2.HomeSection
import app.model2.SectionTypes
import appconfig.AppConfig
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.DeepLinkManager
import analytics.DeepLinkRouter
import analytics.IntentNavigator
import analytics.InAppPurchaseRetryManager
import analytics.PopupManager
import analytics.RemoteConfigManager
import analytics.UserPreferences
import kotlinx.coroutines.launch
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import org.json.JSONObject

class MainTabActivity : HiltMainTabActivity() {

    /**
     * Supplies the UI state, badge and notice flows collected in observeUiState;
     * loadMetaInfo(false) is requested on every resume.
     */
    private val mainTabViewModel: MainTabViewModel by viewModels()
    /**
     * Its loading flag is set to true when the HOME tab is unselected and to false when HOME is
     * reselected.
     */
    private val cymeTorViewModel: CymeTorViewModel by viewModels()
    private val dialogHandler: DialogHandler by lazy { DialogHandler(this) }
    /**
     * Stays null until setupTabs runs from onSetup. Every use goes through a safe call, so tab
     * calls made before then are silently skipped.
     */
    private var tabController: BottomTabManager? = null
    private var tabLayout: TabLayout? = null
    /**
     * True only while schemeAfterMetainfo defers a link found by hasDeepLink in onCreate or
     * onNewIntent. handleUiState clears it on Complete or Error, and while it is true the
     * hideDialog override keeps the dialog up.
     */
    private var hasPendingLink: Boolean = false

    companion object

    /**
     * Compares now with the stored creation time: stored 10_000 and now 10_800 gives 800, which is
     * at most 1000, so an exception is logged; now 11_200 gives 1200 and nothing is logged. The
     * current time is always stored afterwards, so each creation is checked only against the
     * previous one.
     */
    private fun checkDuplicateLaunch() {
        val currentTime = System.currentTimeMillis()
        val lastCreatedTime = UserPreferences.getInstance().getMainTabActivityCreatedAt()
        if (currentTime - lastCreatedTime <= 1000) {
            AppLog.recordThrowable(Exception("MainTabActivity calling duplicated."))
        }
        UserPreferences.getInstance().setMainTabActivityCreatedAt(currentTime)
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent and makes it the activity's intent, because
     * handleLaunchIntent reads only that. Parse or routing exceptions are logged rather than
     * rethrown, so they do not end the deepLinkFlow collector that calls this.
     */
    private fun handleDeepLinkUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            setIntent(Intent(Intent.ACTION_VIEW, uri))
            handleLaunchIntent()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }


    /**
     * Works on the activity's current intent and returns at once when there is none or it is not a
     * link. Every path past those checks ends with setIntent(null), so a later call finds no
     * intent and does nothing.
     */
    private fun handleLaunchIntent() {
        val intent = intent ?: return
        if (!DeepLinkRouter.isAppLink(intent)) return

        // AppLink 변환 처리
        var isAppLink = false
        // A URI on the app-link host is replaced by its parsed form before tracking and routing,
        // so every later step sees the converted URI. isAppLink then picks the analytics link
        // type.
        intent.data?.let { uri ->
            val appLinkParser = AppLinkParser(getString(AppResourceIds.StringRes.appLinkHost))
            if (appLinkParser.isAppLinkUri(uri, getString(AppResourceIds.StringRes.appLinkHost))) {
                intent.data = appLinkParser.parse(uri)
                isAppLink = true
            }
        }

        // 이벤트 트래킹
        reportPushEvent(intent)
        // Both push helpers act only when the push launch flag extra equals "Y".
        trackPushClick(intent)
        if (isAppLink) {
            trackAppLink(intent.data.toString())
        } else {
            trackCustomScheme(intent.data.toString())
        }

        // LinkType 계산
        val linkType = DeepLinkRouter.getLinkType(intent)
        // The target intent is built from the same, possibly rewritten, intent; null means there
        // is no destination and sets showError.
        val newIntent = DeepLinkRouter.createIntent(intent)
        val showError = (newIntent == null)

        // 1️⃣ 탭 상태 반영
        val isHandledInTab = dispatchSchemeAction(linkType, intent)
        // Tab links are fully handled in place, so the intent is cleared and no activity is
        // started.
        if (isHandledInTab) {
            setIntent(null)
            return
        }

        // 2️⃣ 화면 이동 or 에러 처리
        if (showError) {
            // With no destination, only the progress indicator is cancelled and nothing is opened.
            cancelProgress()
        } else {
            routeSchemeAction(linkType, newIntent)
        }

        setIntent(null)
    }

    /**
     * Returns true for link types that map onto a tab, even when nothing could be applied, and
     * false for all others so the caller routes them to an activity. The fragment casts rely on
     * getFragmentClass mapping each TabType to these classes.
     */
    private fun dispatchSchemeAction(
        schemeActionType: DeepLinkRouter.LinkType,
        intent: Intent
    ): Boolean {
        when (schemeActionType) {
            DeepLinkRouter.LinkType.HOME,
            DeepLinkRouter.LinkType.ZENTEREX -> {
                tabController?.selectHomeTab()
                return true
            }
            DeepLinkRouter.LinkType.MYPAGE -> {
                tabController?.refreshMyPage()
                return true
            }
            DeepLinkRouter.LinkType.BOOKSHELF -> {
                // If no target intent can be built, the link still counts as handled but no tab is
                // selected. Missing extras fall back to "HISTORY" and "false".
                val newIntent = DeepLinkRouter.createIntent(intent) ?: return true
                val extras = newIntent.extras
                if (extras != null) {
                    val bookshelfTabType = extras.getString(AppIntents.bookshelfTabType, "HISTORY")
                    val needRefresh = extras.getString(AppIntents.bookshelfWufPush, "false")
                    tabController?.selectBookshelfTab { fragment ->
                        (fragment as MainBookshelfNewFragment).setPendingTab(bookshelfTabType, needRefresh)
                    }
                }
                return true
            }
            DeepLinkRouter.LinkType.SMARTOON_HOME -> {
                tabController?.selectHomeTab { fragment ->
                    (fragment as MainHomeFragment).scheduleSelectSmartoon()
                }
                return true
            }
            DeepLinkRouter.LinkType.COMIC_HOME -> {
                tabController?.selectHomeTab { fragment ->
                    (fragment as MainHomeFragment).scheduleSelectComic()

                }
                return true
            }
            DeepLinkRouter.LinkType.COMINGSOON -> {
                // The target intent's extras become the coming-soon fragment's arguments. Without
                // an intent or extras the tab is left unchanged, yet true is still returned.
                val newIntent = DeepLinkRouter.createIntent(intent)
                if (newIntent != null) {
                    val argument = newIntent.extras
                    if (argument != null) {
                        tabController?.selectComingSoonTab { fragment ->
                            (fragment as ComingSoonTabFragment).applyArguments(argument)
                        }
                    }
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * BINGO and the register screens start 1000 ms later through startActivitySafely. Other types
     * start at once, and HOME, ZENTEREX and UNKNOWN start nothing.
     */
    private fun routeSchemeAction(linkType: DeepLinkRouter.LinkType, intent: Intent) {
        when (linkType) {
            DeepLinkRouter.LinkType.BINGO,
            DeepLinkRouter.LinkType.ACCOUNT_REGISTER -> {
                startActivityDelayed(intent)
            }
            DeepLinkRouter.LinkType.PROFILE_REGISTER -> {
                // Marks the profile screen as shown before the delayed start is scheduled.
                UserPreferences.getInstance().setAccountProfileActivityShown(true)
                startActivityDelayed(intent)
            }
            DeepLinkRouter.LinkType.HOME,
            DeepLinkRouter.LinkType.ZENTEREX,
            DeepLinkRouter.LinkType.UNKNOWN -> {
                // no-op
            }
            else -> {
                // Started directly with startActivity, not through startActivitySafely.
                startActivity(intent)
            }
        }
        // Clears the intent here as well; handleLaunchIntent clears it again after this returns.
        setIntent(null)
    }

    /**
     * Complete or Error ends the wait for a deferred link. The link is then handled on a later
     * main-looper pass, after the current collection step. Any other state dismisses all dialogs
     * while a link is still pending.
     */
    private fun handleUiState(state: MainTabViewModel.UiState) {
        when (state) {
            is MainTabViewModel.UiState.Complete,
            is MainTabViewModel.UiState.Error -> {
                if (hasPendingLink) {
                    // The flag must be cleared before hideDialog, otherwise the hideDialog
                    // override returns early and the dialog stays up.
                    hasPendingLink = false
                    hideDialog()
                    Handler(Looper.getMainLooper()).post {
                        handleLaunchIntent()
                    }
                }
            }
            else -> {
                if (hasPendingLink) {
                    dismissAll()
                }
            }
        }
    }

    /**
     * Registers the tab listener before the controller exists; events arriving before the
     * assignment below reach a null controller and are dropped. Clearing listeners first keeps a
     * repeated call from adding a second listener.
     */
    private fun setupTabs() {
        val layout = findViewById<TabLayout>(AppResourceIds.ResourceIds.mainTabLayout)
        tabLayout = layout

        layout?.run {
            clearOnTabSelectedListeners()
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabController?.onTabSelected(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tabController?.onTabUnselected(tab)

                    // The HOME checks run after the controller has handled the event, for unselect
                    // and reselect only.
                    if (tab.tag == TabType.HOME.tag) {
                        cymeTorViewModel.setLoading(true)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    tabController?.onTabReselected(tab)

                    if (tab.tag == TabType.HOME.tag) {
                        cymeTorViewModel.setLoading(false)
                    }
                }
            })
            // The controller gets the layout plus a FragmentHost that routes its fragment lookups
            // and transactions to this activity.
            val controller = BottomTabManager(
                            layout,
                            object : FragmentHost {
                                override fun findFragmentByTag(tag: String): Fragment? {
                                    return supportFragmentManager.findFragmentByTag(tag)
                                }

                                override fun findContainerView(fragmentId: Int): View {
                                    // A missing container view fails here with a
                                    // NullPointerException instead of returning null.
                                    return this@MainTabActivity.findViewById<View>(fragmentId)!!
                                }

                                override fun addFragment(fragmentId: Int, fragment: Fragment, tag: String) {
                                    // Replace is followed by executePendingTransactions so the
                                    // fragment is attached, and findFragmentByTag can see it, as
                                    // soon as this method returns.
                                    supportFragmentManager.beginTransaction()
                                        .replace(fragmentId, fragment, tag)
                                        .commit()
                                    supportFragmentManager.executePendingTransactions()
                                }

                                override fun getFragmentClass(tabType: TabType): Class<out Fragment> =
                                    when (tabType) {
                                        TabType.HOME -> MainHomeFragment::class.java
                                        TabType.COMINGSOON -> ComingSoonTabFragment::class.java
                                        TabType.RANKING -> RankingFragment::class.java
                                        TabType.BOOKSHELF -> MainBookshelfNewFragment::class.java
                                        TabType.MYPAGE -> MyPageFragment::class.java
                                    }

                                override fun detachAll() {
                                    // Posted to the main looper, so the bingo screen starts with
                                    // card id 0 after the current work ends.
                                    Handler(Looper.getMainLooper()).post {
                                        val intent = AppIntents.bingoMainIntent(this@MainTabActivity)
                                        intent.putExtra(AppIntents.cardId, 0L)
                                        startActivity(intent)
                                    }
                                }
                            }
                        )

            tabController = controller
        }
    }

    /**
     * Adds a "Go To Product" button at runtime, 120 px from the top and 60 px from the start of
     * the root layout. The button opens a dialog that takes a numeric product id.
     */
    private fun addProductLinkButton() {
        val button = Button(this)
        button.text = "Go To Product"
        val rootLayout = findViewById<ConstraintLayout>(AppResourceIds.ResourceIds.resourceIdRelativeLayout)!!
        val layoutConstraintSet = ConstraintSet()

        button.id = View.generateViewId()
        rootLayout.addView(button)
        // Clone runs after addView so the constraint set includes the new button's id.
        layoutConstraintSet.clone(rootLayout)
        layoutConstraintSet.connect(button.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, 120)
        layoutConstraintSet.connect(button.id, ConstraintSet.START, rootLayout.id, ConstraintSet.START, 60)
        layoutConstraintSet.applyTo(rootLayout)

        button.setOnClickListener { view ->
            val input = EditText(this@MainTabActivity)
            // Number-only keyboard, since the text is passed to toLong.
            input.inputType = InputType.TYPE_CLASS_NUMBER
            val positiveBtnRunnable = Runnable {
                // Empty text, or digits beyond Long's range such as "99999999999999999999", give
                // null, so pressing OK does nothing.
                val productId = input.text.toString().toLongOrNull() ?: return@Runnable
                IntentNavigator.openUrl(this@MainTabActivity,
                    DeepLinkRouter.productHomeUri(productId).toString())
            }
            val positive = getString(AppResourceIds.StringRes.OK)
            val negative = getString(AppResourceIds.StringRes.Cancel)
            val confirmParam: ConfirmDialog = ConfirmDialog("Go To Product",
                "input the product id", positive, negative, null,
                positiveButtonRunnable = positiveBtnRunnable, view = input)
            dialogHandler.showDialog(confirmParam)
        }
    }

    /**
     * Uses the same isAppLink test as the start of handleLaunchIntent, so a deferred link is one
     * that method will handle.
     */
    private fun hasDeepLink(): Boolean {
        val intent = intent ?: return false
        return DeepLinkRouter.isAppLink(intent)
    }

    override fun shouldCheckSession(): Boolean = true

    private fun observeUiState() {
        // Each collector runs only while the activity is at least STARTED; flowWithLifecycle stops
        // it below that state and restarts it on return.
        lifecycleScope.launch {
            mainTabViewModel.uiStateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { state ->
                    handleUiState(state)
                }
        }
        
        // Observe badge count
        lifecycleScope.launch {
            mainTabViewModel.badgeCountFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { badgeCount ->
                    tabController?.setMyPageBadge(badgeCount)
                }
        }

        lifecycleScope.launch {
            mainTabViewModel.noticeStateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { noticeState ->
                    tabController?.setComingSoonBadge(noticeState)
                }
        }

        lifecycleScope.launch {
            // Runtime deep links are handled at once, whatever the schemeAfterMetainfo setting
            // that governs onCreate and onNewIntent.
            DeepLinkManager.deepLinkFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { url ->
                    handleDeepLinkUrl(url)
                }
        }
    }

    // Kept visible while a link is still pending
    override fun hideDialog() {
        if (hasPendingLink) {
            return
        }
        super.hideDialog()
    }

    override fun onSetup() {
        super.onSetup()
        // The layout must be set before setupTabs, which looks up the TabLayout in it.
        setContentView(AppResourceIds.IdIds.layoutMainTabActivity)
        setupTabs()
        // The product button is added only in the STG_CHECK and PROD_CHECK environments.
        if (AppConfig.environment == AppConfig.Environment.STG_CHECK
            || AppConfig.environment == AppConfig.Environment.PROD_CHECK) {
            addProductLinkButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate because fragments restored during that call are created
        // through the fragment factory.
        supportFragmentManager.fragmentFactory = MainFragmentFactory()
        super.onCreate(savedInstanceState)
        // A double back press triggers the cache and target-user reset.
        DoubleBackPressHandler(this@MainTabActivity, ::resetDownloadCacheAndTargetUserId)
        checkDuplicateLaunch()
        resetAttendanceRequest()
        requestAttendance(true)
        // Only a fresh start handles the launch link; a recreated activity skips it. The
        // zero-delay post runs the handler after onCreate returns.
        if (savedInstanceState == null) {
            if (!RemoteConfigManager.schemeAfterMetainfo) {
                Handler(Looper.getMainLooper()).postDelayed({
                    handleLaunchIntentDelayed()
                }, 0)
            } else {
                hasPendingLink = hasDeepLink()
            }
        }
        InAppPurchaseRetryManager.startBilling()
        observeUiState()

        handleWalkThroughIntent()
    }

    /**
     * Logs the walkthrough event, then removes the extra so the same intent cannot log it twice.
     */
    private fun handleWalkThroughIntent() {
        val intent = intent ?: return
        if (intent.getBooleanExtra(AppIntents.serviceHomeOpenedThroughWalkthrough, false)) {
            Analytics.logEventWithParams(
                Analytics.EventName.WALK_THROUGH_PROCESS,
                mapOf(Analytics.ParamKey.PARAMS to "service_home")
            )
            intent.removeExtra(AppIntents.serviceHomeOpenedThroughWalkthrough)
        }
    }

    override fun onDestroy() {
        PopupManager.getInstance().hideCurrentPopup()
        super.onDestroy()
    }

    /**
     * The new intent replaces the old one so that handleLaunchIntent and hasDeepLink read it. It
     * is handled at once or deferred, by the same setting as in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        resetAttendanceRequest()
        setIntent(intent)
        if (!RemoteConfigManager.schemeAfterMetainfo) {
            handleLaunchIntent()
        } else {
            hasPendingLink = hasDeepLink()
        }
    }

    override fun onPause() {
        super.onPause()
        tabController?.pauseSelectedTab()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Yields -1 when no position was saved.
        val tabPosition = savedInstanceState.getInt(
            "RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION",
            -1
        )

        tabController?.setRestoreIndex(tabPosition)
    }

    override fun onResume() {
        super.onResume()
        // A finishing activity skips the metadata reload and tab resume.
        if (isFinishing) return
        refreshMainTabState()
        tabController?.resumeSelectedTab()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tabLayout?.run {
            // Saved under the same key that onRestoreInstanceState reads back into the controller.
            outState.putInt(
                "RESTORE_BUNDLE_FIELD_NAME_TAB_POSITION",
                selectedTabPosition
            )
        }
    }

    private fun refreshMainTabState() {
        mainTabViewModel.loadMetaInfo(false)
    }


    /**
     * Runs on double back press: queues two episode delete tasks, then resets the view model's
     * last target user id.
     */
    private fun resetDownloadCacheAndTargetUserId() {
        EpisodeCleaner.startDeleteTask(applicationContext, EpisodeCleaner.DeleteTaskType.DELETE_ALL_AUTO_DELETE_TARGET, null)
        EpisodeCleaner.startDeleteTask(applicationContext, EpisodeCleaner.DeleteTaskType.DELETE_VOLUME_TRIAL_FILE, null)
        mainTabViewModel.resetLastTargetUserId()
    }

    /**
     * Blank ids are skipped; otherwise the id is sent as "event_id", and both outcomes are only
     * logged.
     */
    private fun reportEventId(eventId: String) {
        if (TextUtil.isBlankOrNullString(eventId)) return
        val param = HashMap<String, String>()
        param["event_id"] = eventId
        ApiClient.getInstance().reportPushInflow(param, successListener, errorListener)
    }

    private fun handleLaunchIntentDelayed() {
        handleLaunchIntent()
    }

    /**
     * With the push flag "Y", a missing, empty or "None" event id records a LOCAL-source
     * transition to the product id extracted from the link URI, if one is found. Any other id
     * records a REMOTE-source transition with the event id as the end point.
     */
    private fun trackPushClick(intent: Intent) {
        if ("Y" == intent.getStringExtra(AppIntents.pushLaunchFlag)) {
            val eventId = intent.getStringExtra(AppIntents.eventId)
            recordPushOpened()
            if (eventId == null || eventId.isEmpty() ||
                "None" == eventId) {
                val productId = ProductIdParser.extractProductId(intent.data.toString())
                if (productId != null && !productId.isEmpty()) {
                    AnalyticsTracker.trackTransition(
                        StartPoint(SectionTypes.DataSource.LOCAL.value),
                        EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                        ActionType.CLICK)
                }
            } else {
                AnalyticsTracker.trackTransition(
                    StartPoint(SectionTypes.DataSource.REMOTE.value),
                    EndPoint(HomeSection.PRODUCT_HOME.value, eventId),
                    ActionType.CLICK)
            }
        }
    }

    /**
     * A missing id or "None" becomes "", which fails the blank check: "None" is skipped while
     * "abc" is reported.
     */
    private fun reportPushEvent(intent: Intent) {
        if ("Y" == intent.getStringExtra(AppIntents.pushLaunchFlag)) {
            var eventId: String? = intent.getStringExtra(AppIntents.eventId)
            if (eventId == null || eventId.isEmpty() || "None" == eventId) {
                eventId = ""
            }
            if (!TextUtil.isBlankOrNullString(eventId)) {
                reportEventId(eventId)
            }
        }
    }

    /**
     * Same event as trackCustomScheme; only the TYPE parameter tells app links from custom-scheme
     * links.
     */
    private fun trackAppLink(url: String) {
        Analytics.logEventWithParams(
            Analytics.EventName.LAUNCH_APP_BY_LINK,
            mapOf(
                Analytics.ParamKey.URL to url,
                Analytics.ParamKey.TYPE to Analytics.LinkSource.APP_LINK.value
            )
        )
    }

    /**
     * Used when the URI did not match the app-link host.
     */
    private fun trackCustomScheme(url: String) {
        Analytics.logEventWithParams(
            Analytics.EventName.LAUNCH_APP_BY_LINK,
            mapOf(
                Analytics.ParamKey.URL to url,
                Analytics.ParamKey.TYPE to Analytics.LinkSource.CUSTOM_URI_SCHEME.value
            )
        )
    }

    private fun recordPushOpened() {
        AnalyticsTracker.trackScreen(HomeSection.PUSH.value)
    }

    /**
     * Waits 1000 ms on the main looper, then starts the activity with any exception logged.
     */
    private fun startActivityDelayed(intent: Intent) {
        Handler(Looper.getMainLooper()).postDelayed({ startActivitySafely(intent) }, 1000L)
    }

    private fun startActivitySafely(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }
    /**
     * Both Volley callbacks only log, so the push-inflow report never changes the screen.
     */
    private val successListener = Response.Listener<JSONObject> { response ->
        logResponse(response)
    }

    private val errorListener = Response.ErrorListener { error ->
        logVolleyError(error)
    }

    private fun logResponse(response: JSONObject) {
        AppLog.info(response.toString())
    }

    private fun logVolleyError(error: VolleyError) {
        AppLog.error(error.toString())
    }
}
