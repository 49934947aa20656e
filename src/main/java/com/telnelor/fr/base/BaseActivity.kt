/*
 * Gives every screen of the app a shared base. On create, new intent and resume it registers
 * itself again through AppGlobalApplication.setBridge. When a subclass opts into session checks
 * and the session has expired, it redirects to the session-expired screen; otherwise it runs the
 * subclass hooks in a fixed order. On resume it drives a daily attendance check-in: it sends a
 * server request once a new day has started, and otherwise reads a cached last response that leads
 * either to a gift-status request or to a delayed jump to the attendance screen. Gift responses
 * open a received-gift dialog or hand control back to PopupManager, and dialog, loading and toast
 * calls are forwarded to a DialogHandler and a ToastHelper.
 */
package com.telnelor.fr.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import analytics.ApiCache
import analytics.AppIntents
import analytics.BadgeManager
import analytics.DeviceInfo
import analytics.NotificationCenter
import analytics.PopupManager
import analytics.ShareHelper
import analytics.UserPreferences
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.TextUtil
import network.ApiClient
import app.network.TaggedJsonRequest
import app.res.AppResourceIds
import appconfig.AppConfig
import com.telnelor.fr.account.AccountActivity
import com.telnelor.fr.account.AccountEmailChangeEmailActivity
import com.telnelor.fr.account.AccountEmailChangePasswordActivity
import com.telnelor.fr.account.AccountEmailRegisterActivity
import com.telnelor.fr.account.AccountEmailSendCompleteActivity
import com.telnelor.fr.account.AccountEmailSigninActivity
import com.telnelor.fr.account.AccountFindEmailPasswordActivity
import com.telnelor.fr.account.AccountMainActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.common.error.CommonErrorActivity
import com.telnelor.fr.common.error.CommonMaintenanceActivity
import com.telnelor.fr.common.error.CommonSessionExpireActivity
import com.telnelor.fr.common.error.ExceedLoginErrorActivity
import com.telnelor.fr.common.error.MigrationFinishedUserErrorActivity
import com.telnelor.fr.common.update.ForceAppUpdateActivity
import com.telnelor.fr.common.update.ForceOsUpdateActivity
import com.telnelor.fr.common.webview.CommonTabBarWebViewActivity
import com.telnelor.fr.common.webview.CommonWebViewActivity
import com.telnelor.fr.common.webview.SimpleWebViewActivity
import com.telnelor.fr.data.entities.event.attendance.Attendance
import com.telnelor.fr.event.attendance.AttendanceActivity
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity
import com.telnelor.fr.main.MainTabActivity
import com.telnelor.fr.main.ReceivedGiftDialogActivity
import com.telnelor.fr.payment.BeforeBuyActivity
import com.telnelor.fr.splash.SplashActivity
import com.telnelor.fr.walkthrough.WalkthroughActivity
import org.json.JSONObject
import java.time.Instant
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

open class BaseActivity : HiltActivity(), DialogController {

    /**
     * Created on first use; onCreate adds it as an observer of this activity's lifecycle through
     * registerLifecycleObserver.
     */
    private val dialogHandler by lazy { DialogHandler(this) }
    private val toastHelper by lazy { ToastHelper(this) }

    // --- Attendance / gift status ---
    private var lastCheckTime: Long = 0L
    /**
     * Cleared when a check-in request goes out, and set again by resetAttendanceRequest when its
     * response or error arrives, so repeated resumes send no second request while one is pending.
     * While it is false, requestAttendance falls back to processCachedAttendance.
     */
    private var canRequestAttendance = true
    private var attendanceRequest: TaggedJsonRequest? = null

    open var pageTitle: String = ""
    var subtitle: String = ""
    private var pendingMessage: String = ""

    protected fun setupActionBar() {
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.elevation = 0f
        }
    }

    /**
     * True only when a last-login time is stored (greater than zero) and more than one day has
     * passed since it. For example, a login at time T counts as expired once the clock passes T +
     * 86,400,000 ms. A missing or zero login time never counts as expired.
     */
    private fun isSessionExpired(): Boolean {
        val lastLogin = UserPreferences.getInstance().getUserLastLoginDate()
        if (lastLogin <= 0) return false
        val expiredTs = lastLogin + TimeUnit.DAYS.toMillis(1)
        return expiredTs < System.currentTimeMillis()
    }

    private val giftSuccessListener = Response.Listener<JSONObject> { onGiftResponse(it) }
    private val giftErrorListener = Response.ErrorListener { onGiftError(it) }

    /**
     * Ignores ids of zero or below. Otherwise it opens the attendance screen for that id on the
     * main thread, half a second later.
     */
    private fun scheduleRedirect(id: Long) {
        if (id <= 0) return
        Handler(Looper.getMainLooper()).postDelayed({ startDelayedRedirect(id) }, 500)
    }

    private fun startDelayedRedirect(id: Long) {
        val intent = AppIntents.attendanceIntent(this)
        intent.putExtra(AppIntents.attendanceId, id)
        startActivity(intent)
    }

    /**
     * Checks attendance as an ordinary resume, not as a popup request, so the day-boundary test in
     * requestAttendance decides whether a request goes out.
     */
    @Synchronized
    private fun refreshAttendance() {
        requestAttendance(false)
    }

    /**
     * A failed gift request is logged and PopupManager is resumed, which is the same outcome as an
     * empty gift response.
     */
    private fun onGiftError(volleyError: VolleyError) {
        PopupManager.getInstance().onResume()
        AppLog.recordThrowable(volleyError)
    }

    /**
     * Reads data.coin and data.time_saving. A non-blank coin opens the coin gift dialog, which
     * also carries the time-saving item when one is present. A time-saving item on its own opens
     * the time-saving dialog. Anything else, including both being missing, resumes PopupManager.
     * The dialogs are posted with zero delay, so they start on a later main-looper turn rather
     * than inside the response callback.
     */
    private fun onGiftResponse(jsonObject: JSONObject) {
        AppLog.debug(jsonObject.toString())

        val data = jsonObject.optJSONObject("data")
        val coin = data?.optJSONObject("coin")
        val dalriVan = data?.optJSONObject("time_saving")

        if (coin == null && dalriVan == null) {
            PopupManager.getInstance().onResume()
            return
        }

        if (coin != null && !TextUtil.isBlankOrNullString(coin.toString())) {
            // coin은 있는 경우
            Handler(Looper.getMainLooper()).postDelayed({
                startCoinGiftActivity(coin, dalriVan)
            }, 0)
        } else if (dalriVan != null && !TextUtil.isBlankOrNullString(dalriVan.toString())) {
            // coin은 없고 timeSaving만 있는 경우
            Handler(Looper.getMainLooper()).postDelayed({
                startDalriVanGiftActivity(dalriVan)
            }, 0)
        } else {
            PopupManager.getInstance().onResume()
        }
    }

    /**
     * coin + time saving 줄 경우
     */
    private fun startCoinGiftActivity(coin: JSONObject, dalriVan: JSONObject?) {
        val intent = AppIntents.receivedGiftDialogIntent(this)
        intent.putExtra(AppIntents.giftType, ReceivedGiftDialogActivity.GiftType.COIN.code)
        intent.putExtra(AppIntents.coinJsonString, coin.toString())

        // The time-saving item is optional in the coin dialog; its extra is added only when it is
        // non-null and non-blank.
        if (dalriVan != null && !TextUtil.isBlankOrNullString(dalriVan.toString())) {
            intent.putExtra(AppIntents.dalriVanItemJsonString, dalriVan.toString())
        }
        startActivity(intent)
    }

    /**
     * time saving 만 줄 경우
     */
    private fun startDalriVanGiftActivity(dalriVan: JSONObject) {
        val intent = AppIntents.receivedGiftDialogIntent(this)
        intent.putExtra(AppIntents.giftType, ReceivedGiftDialogActivity.GiftType.TIME_SAVING_ITEM.code)
        intent.putExtra(AppIntents.dalriVanItemJsonString, dalriVan.toString())
        startActivity(intent)
    }


    /**
     * Returns true only when the subclass opts in through shouldCheckSession and isSessionExpired
     * holds; in that case it has already started the session-expired screen and finished this one.
     * Callers stop their own work on true.
     */
    private fun checkSessionExpired(): Boolean {
        if (!shouldCheckSession() || !isSessionExpired()) return false

        AppLog.debug("===== Session Expired - ${javaClass.simpleName}")

        redirectSessionExpired()
        return true
    }

    /**
     * Sets the bridge before onPostInit, so subclass init code runs with this activity registered.
     */
    protected open fun initialize() {
        AppGlobalApplication.setBridge(this)
        onPostInit()
    }

    /**
     * Shows the DialogHandler progress with a transparent color. The delayed flag chooses between
     * the deferred and the immediate form, and cancelable is passed straight through.
     */
    @Synchronized
    private fun showWaitingDialogInternal(messageId: Int = AppResourceIds.StringIds.defaultWaitingDialog, cancelable: Boolean = false, delayed: Boolean) {
        dialogHandler.showProgress(android.R.color.transparent, delayed, cancelable)
    }

    private fun registerLifecycleObserver() {
        lifecycle.addObserver(dialogHandler)
    }

    /**
     * Only MainTabActivity acts on the cached check-in response. With no cached response, or one
     * without a data object, it requests gift status. A parsed Attendance that is already animated
     * is removed from the cache and gift status is requested; otherwise the attendance screen is
     * scheduled for its id. An Attendance that fails to parse ends the method here. Any exception,
     * such as malformed cached JSON, is logged and not rethrown.
     */
    @Synchronized
    private fun processCachedAttendance() {
        try {
            // An exact class match, so subclasses of MainTabActivity do not pass this test.
            if (javaClass != MainTabActivity::class.java) return

            val key = ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse
            val cachedResponse = ApiCache.getInstance().getCachedResponse(key)

            if (TextUtil.isBlankOrNullString(cachedResponse)) {
                requestGiftStatus()
                return
            }

            val dataObject = JSONObject(cachedResponse).optJSONObject("data")
            if (dataObject == null) {
                requestGiftStatus()
                return
            }

            // 출석 객체 처리
            val attendance: Attendance? = GsonJsonParser().fromJsonClass(dataObject.toString(), Attendance::class.java)
            if (attendance == null) return

            if (attendance.isAnimated) {
                ApiCache.getInstance().remove(key)
                requestGiftStatus()
            } else {
                scheduleRedirect(attendance.id)
            }

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    protected open fun onPostInit() {}

    protected open fun onSetup() {}

    /**
     * 해당 ACTIVITY 에서 세션을 체크해야 하는지 여부를 반환함<br></br>
     * true 일 경우 체크함<br></br>
     * 해당 값이 true 인 경우 해당 ACTIVITY 에서 해당 함수를 반드시 OVERRIDE 해야함
     * @return true - 세션 체크<br></br>
     * false - 세션 체크 안함
     */
    open fun shouldCheckSession(): Boolean {
        return false
    }


    /**
     * Single-action form: isCenter and disableCanceledOnTouchOutside are both false, and there is
     * no negative action.
     */
    fun showConfirmDialog(
        message: String,
        positiveButtonLabel: String,
        negativeButtonLabel: String,
        positiveRunnable: Runnable
    ) {
        showConfirmDialogInternal(
            message,
            positiveButtonLabel,
            negativeButtonLabel,
            isCenter = false,
            disableCanceledOnTouchOutside = false,
            positiveButtonRunnable = positiveRunnable,
            negativeButtonRunnable = null
        )
    }

    fun showConfirmDialog(
        message: String,
        positiveButtonLabel: String,
        negativeButtonLabel: String,
        isCenter: Boolean,
        disableCanceledOnTouchOutside: Boolean,
        positiveRunnable: Runnable?,
        negativeRunnable: Runnable?
    ) {
        showConfirmDialogInternal(
            message,
            positiveButtonLabel,
            negativeButtonLabel,
            isCenter,
            disableCanceledOnTouchOutside,
            positiveRunnable,
            negativeRunnable
        )
    }

    /**
     * Same as the single-action form, but it adds a required negative action.
     */
    fun showConfirmDialogWithCancel(
        message: String,
        positiveButtonLabel: String,
        negativeButtonLabel: String,
        positiveRunnable: Runnable,
        negativeRunnable: Runnable
    ) {
        showConfirmDialogInternal(
            message,
            positiveButtonLabel,
            negativeButtonLabel,
            isCenter = false,
            disableCanceledOnTouchOutside = false,
            positiveButtonRunnable = positiveRunnable,
            negativeButtonRunnable = negativeRunnable
        )
    }

    /**
     * Every confirm-dialog overload ends up here. It builds a ConfirmDialog with no neutral button
     * and hands it to showDialog, which forwards it to DialogHandler.
     */
    fun showConfirmDialogInternal(
        message: String,
        positiveButtonLabel: String,
        negativeButtonLabel: String,
        isCenter: Boolean,
        disableCanceledOnTouchOutside: Boolean,
        positiveButtonRunnable: Runnable?,
        negativeButtonRunnable: Runnable?
    ) {
        showDialog(
            ConfirmDialog(
                message = message,
                positiveButtonLabel = positiveButtonLabel,
                negativeButtonLabel = negativeButtonLabel,
                neutralButtonLabel = null,
                isCenter = isCenter,
                disableCanceledOnTouchOutside = disableCanceledOnTouchOutside,
                positiveButtonRunnable = positiveButtonRunnable,
                negativeButtonRunnable = negativeButtonRunnable
            )
        )
    }

    fun showMessage(messageResId: Int) {
        val message = getString(messageResId)
        showMessage(message, null)
    }

    fun showMessageWithPositive(messageResId: Int, positiveButtonLabelResId: Int, positiveButtonRunnable: Runnable) {
        showDialogWithPositive(
            getString(messageResId),
            getString(positiveButtonLabelResId),
            positiveButtonRunnable
        )
    }

    fun showMessageWithAction(messageResId: Int, positiveButtonRunnable: Runnable?) {
        val message = getString(messageResId)
        showMessage(message, positiveButtonRunnable)
    }

    fun showMessage(message: String) {
        showMessage(message, null)
    }

    fun handleUnresolvedLink() {
        showMessage(com.telnelor.fr.R.string.common_error_message_not_support_custom_scheme_url)
    }

    /**
     * Passes the message, button label and optional action straight to DialogHandler's message
     * dialog; every showMessage variant reaches DialogHandler through here.
     */
    fun showDialogWithPositive(
        message: String,
        positiveButtonMessage: String,
        positiveButtonRunnable: Runnable?
    ) {
        dialogHandler.showMessage(message, positiveButtonMessage, positiveButtonRunnable)
    }

    /**
     * Each redirect starts its target and finishes this activity, so Back does not return here. A
     * non-null message travels under messageKey.
     */
    fun redirectCommonErrorActivity(message: String? = null) {
        val intent = AppIntents.commonErrorIntent(this)
        message?.let { intent.putExtra(AppIntents.messageKey, it) }
        startActivity(intent)
        finish()
    }

    fun redirectMaintenanceWithMessage(message: String?) {
        val intent = AppIntents.maintenanceIntent(this)
        message?.let { intent.putExtra(AppIntents.messageKey, it) }
        startActivity(intent)
        finish()
    }

    fun redirectSessionExpired() {
        val intent = AppIntents.sessionExpireIntent(this)
        startActivity(intent)
        finish()
    }

    fun redirectMaintenance() {
        val intent = AppIntents.maintenanceIntent(this)
        startActivity(intent)
        finish()
    }

    fun redirectMigrationFinished() {
        val intent = AppIntents.migrationFinishedIntent(this)
        startActivity(intent)
        finish()
    }

    private val attendanceSuccessListener = Response.Listener<JSONObject> { onAttendanceResponse(it) }
    private val attendanceErrorListener = Response.ErrorListener { onAttendanceError(it) }


    /**
     * Returns early when the device is locked, when this activity is in skipClasses, or when it is
     * a tab-bar or common web view opened with the USER_COIN_LIST or ZENDESK_REQUEST page type. If
     * no request is pending, it sends a check-in request when called from a popup, or when server
     * time has passed 00:01 on the day after the stored last check-in. In every other case it
     * processes the cached response instead. Exceptions are logged, not rethrown.
     */
    @Synchronized
    fun requestAttendance(isFromPopup: Boolean) {
        try {
            if (DeviceInfo.getInstance().isDeviceLocked(this)) return

            val skipClasses = arrayOf(
                SplashActivity::class.java,
                WalkthroughActivity::class.java,
                CommonErrorActivity::class.java,
                CommonMaintenanceActivity::class.java,
                CommonSessionExpireActivity::class.java,
                MigrationFinishedUserErrorActivity::class.java,

                AttendanceActivity::class.java,
                AttendancePrizeActivity::class.java,

                // ACCOUNT
                AccountEmailChangeEmailActivity::class.java,
                AccountEmailChangePasswordActivity::class.java,
                AccountFindEmailPasswordActivity::class.java,
                AccountEmailSigninActivity::class.java,
                AccountEmailRegisterActivity::class.java,
                AccountEmailSendCompleteActivity::class.java,
                AccountActivity::class.java,
                AccountMainActivity::class.java,
                BeforeBuyActivity::class.java,

                ForceAppUpdateActivity::class.java,
                ForceOsUpdateActivity::class.java,
                SimpleWebViewActivity::class.java,
                ExceedLoginErrorActivity::class.java
            )

            // Coin list and Zendesk request web views are skipped
            if ((javaClass == CommonTabBarWebViewActivity::class.java ||
                        javaClass == CommonWebViewActivity::class.java) &&
                intent != null
            ) {
                val type = intent.getIntExtra(AppIntents.webViewRedirectUrlType, 0)
                val webViewType = PageType.fromCode(type)
                if (webViewType == PageType.USER_COIN_LIST ||
                    webViewType == PageType.ZENDESK_REQUEST) {
                    return
                }
            }

            // An exact class match, so subclasses of these screens still take part in attendance
            // checks.
            if (skipClasses.contains(javaClass)) return

            val lastCheckDateStr = UserPreferences.getInstance().getUserAttendanceLastCheckInTime()
            val lastCheckDate = DateUtils.parseLocalDate(lastCheckDateStr)

            // Moves the stored last check-in one day forward and sets the time to 00:01:00. For a
            // check-in on day d, the next request is allowed once server time passes day d+1 at
            // 00:01:00. When the parse gives null, the base is epoch 0, so the threshold lies long
            // in the past and a request goes out.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = lastCheckDate?.time ?: 0L
                add(Calendar.DATE, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 1)
                set(Calendar.SECOND, 0)
            }

            if (canRequestAttendance) {
                val param = HashMap<String, String>()
                // The current time in epoch seconds, sent as a decimal string.
                param["check_in_date_timestamp"] = Instant.now().epochSecond.toString()

                when {
                    isFromPopup -> {
                        attendanceRequest = ApiClient.getInstance().checkAttendance(param, attendanceSuccessListener, attendanceErrorListener)
                        canRequestAttendance = false
                    }
                    calendar.timeInMillis < DateUtils.getServerTimeMillis() -> {
                        attendanceRequest = ApiClient.getInstance().checkAttendance(param, attendanceSuccessListener, attendanceErrorListener)
                        canRequestAttendance = false
                    }
                    else -> processCachedAttendance()
                }
            } else {
                processCachedAttendance()
            }

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    fun requestGiftStatus() {
        val param = HashMap<String, String>()
        ApiClient.getInstance().receiveGift(param, giftSuccessListener, giftErrorListener)
    }


    override fun dismissAll() {
        showWaitingDialogInternal(delayed = true)
    }

    override fun cancelAll() {
        showWaitingDialogInternal(delayed = true)
    }

    override fun dismissMessage() {
        dialogHandler.dismissMessageDialog()
    }

    override fun cancelProgress() {
        toastHelper.showNetworkErrorToast()
    }

    /**
     * Before looking at the id, it stores the server's response_time as the last check-in time.
     * When the data parses to an Attendance with a positive id that is not yet animated, it caches
     * the whole response, runs processCachedAttendance on it and posts a UI reload event.
     * resetAttendanceRequest runs after the try block, so both success and a parse failure allow
     * new requests again.
     */
    private fun onAttendanceResponse(jsonObject: JSONObject) {
        AppLog.debug(jsonObject.toString())

        try {
            val jsonParser = GsonJsonParser()
            var attendance: Attendance? = null

            val responseTime = jsonObject.optString("response_time")
            val serverTime = DateUtils.formatResponseDate(responseTime)

            val json = jsonObject.optJSONObject("data").toString()
            attendance = jsonParser.fromJsonClass(json, Attendance::class.java)

            UserPreferences.getInstance().setUserAttendanceLastCheckInTime(serverTime)

            if ((attendance?.id ?: 0L) > 0L) {
                attendance?.let {
                    if(!it.isAnimated) {
                        ApiCache.getInstance().put(
                            ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse,
                            jsonObject.toString()
                        )
                        processCachedAttendance()
                        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }

        resetAttendanceRequest()
    }

    /**
     * Open so subclasses can change how the pending flag is released; both the response handler
     * and the error handler call it.
     */
    @Synchronized
    open fun resetAttendanceRequest() {
        canRequestAttendance = true
    }

    /**
     * Every showMessage variant ends here, using the OK string as the button label.
     */
    override fun showMessage(message: String, positiveButtonRunnable: Runnable?) {
        val positiveButtonMessage = getString(AppResourceIds.StringRes.OK)
        showDialogWithPositive(message, positiveButtonMessage, positiveButtonRunnable)
    }

    open fun clearPendingMessage() {
        pendingMessage = ""
    }

    open fun setPendingMessage(value: String) {
        pendingMessage = value
    }

    open fun setLastCheckTime(value: Long) {
        lastCheckTime = value
    }

    override fun showDialog(confirmDialog: ConfirmDialog) {
        dialogHandler.showDialog(confirmDialog)
    }

    // --- Loading & Progress ---
    override fun showProgress(messageResId: Int) {
        toastHelper.showToastDelayed(messageResId)
    }

    fun showToast(messageResId: Int) {
        toastHelper.showToastDelayed(messageResId)
    }

    fun showUnknownErrorToast() {
        toastHelper.showUnknownErrorToast()
    }

    /** The waiting dialog after the short delay, so quick work shows no flicker. */
    fun showLoading() {
        showWaitingDialogInternal(delayed = true)
    }

    /** The waiting dialog at once. */
    fun showLoadingProgress() {
        showWaitingDialogInternal(delayed = false)
    }

    fun showLoadingWithoutBackground() {
        showWaitingDialogInternal(delayed = false)
    }

    override fun hideDialog() {
        dialogHandler.hideProgress(true)
    }

    /**
     * Hides the progress through DialogHandler and makes the content view visible again, which
     * undoes showLoadingAndHideContent. The !! throws when there is no content view; that
     * exception is logged and not rethrown.
     */
    @Synchronized
    override fun hideProgress() {
        try {
            hideDialog()
            findViewById<View>(android.R.id.content)!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * INVISIBLE hides the content but keeps its layout space, and the waiting dialog uses the
     * deferred form.
     */
    @Synchronized
    fun showLoadingAndHideContent(messageResId: Int) {
        try {
            findViewById<View>(android.R.id.content)!!.visibility = View.INVISIBLE
            showWaitingDialogInternal(messageResId, delayed = true)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    override fun dismissProgress() {
        try {
            findViewById<View>(android.R.id.content)!!.visibility = View.INVISIBLE
            dismissAll()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    protected open fun onSetupViews() {}

    /**
     * Logs the failure and releases the pending flag, so a later resume can try again.
     */
    private fun onAttendanceError(volleyError: VolleyError) {
        AppLog.recordThrowable(volleyError)
        resetAttendanceRequest()
    }

    /**
     * Logs, calls super and sets the bridge before anything else. An expired session returns right
     * after its redirect, so the lifecycle observer, initialize, onSetup, setupActionBar and
     * onSetupViews run only for a live session, and in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.debug("===== onCreate : ${javaClass.simpleName} / Lock : ${DeviceInfo.getInstance().isDeviceLocked(this)}")
        super.onCreate(savedInstanceState)
        AppGlobalApplication.setBridge(this)

        if (checkSessionExpired()) return

        registerLifecycleObserver()
        initialize()
        onSetup()
        setupActionBar()
        onSetupViews()

        // 실행 환경 Status Bar 색 변경
        val environment = AppConfig.environment
        // The two check environments get a separate status bar color; other environments keep the
        // theme color.
        if (environment == AppConfig.Environment.STG_CHECK ||
            environment == AppConfig.Environment.PROD_CHECK
        ) {
            window.statusBarColor = ContextCompat.getColor(this, AppResourceIds.StringIds.checkEnvironmentStatusBar)
        }
    }

    override fun onNewIntent(intent: Intent) {
        AppLog.debug("===== onNewIntent : ${javaClass.simpleName} / Lock : ${DeviceInfo.getInstance().isDeviceLocked(this)}")
        super.onNewIntent(intent)
        AppGlobalApplication.setBridge(this)
        // The result is not used here; on expiry the redirect has already finished the activity.
        checkSessionExpired()
    }

    /**
     * The action-bar up button, enabled in setupActionBar, finishes this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Before super, it tags Crashlytics with the screen name and the user id, using "[getFailed]"
     * when the id is empty. After super, it stops if the activity is finishing, the session has
     * expired or the device is locked. MainTabActivity opened with non-blank intent data resumes
     * PopupManager instead of checking attendance; every other case refreshes attendance. Share
     * reporting and badge clearing run whenever those guards pass, even if the attendance step
     * threw.
     */
    override fun onResume() {
        try {
            FirebaseCrashlytics.getInstance().log("activity : ${javaClass.simpleName}")
            val userId = UserPreferences.getInstance().getUserId()
            FirebaseCrashlytics.getInstance().setUserId(if(userId.isEmpty()) "[getFailed]" else userId)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        AppLog.debug("==== onResume : ${javaClass.simpleName} / Lock : ${DeviceInfo.getInstance().isDeviceLocked(this)}")
        super.onResume()
        AppGlobalApplication.setBridge(this)

        if (isFinishing) return
        if (checkSessionExpired()) return
        if (DeviceInfo.getInstance().isDeviceLocked(this)) return

        try {
            if (javaClass == MainTabActivity::class.java) {
                val data = intent?.data
                if (data != null && !TextUtil.isBlankOrNullString(data.toString())) {
                    PopupManager.getInstance().onResume()
                } else {
                    refreshAttendance()
                }
            } else {
                refreshAttendance()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }

        ShareHelper.reportShare()
        BadgeManager.getInstance().clearBadge()
    }
}
