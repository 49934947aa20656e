/*
 * Wraps the AppsFlyer SDK in one object that subscribes for deep links and conversion data, starts
 * the SDK for a user, and sends app events such as purchases, trial starts, login streaks and
 * viewer opens. Every public method returns at once when enabled is false. Deep links resolved by
 * deepLinkListener are kept in resolvedDeepLink and forwarded to DeepLinkManager. Conversion data
 * becomes an AttributionResult, which updateUser turns, on a background coroutine, into a user
 * property and a walkthrough event. handleIntent sets reportingNetwork, which both listeners read,
 * so it changes how later callbacks classify the user; both listeners are registered only in init.
 */
package analytics

import android.content.Context
import android.content.Intent
import app.common.utils.DateUtils
import bl.AppLog
import app.common.utils.TextUtil
import app.res.AppResourceIds
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telnelor.fr.application.AppGlobalApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date

private const val APPS_FLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"

private const val EVENT_VIEWER_FIRST_OPEN = "af_content_view"
private const val KEY_CONTENT_ID = "af_content"

private const val EVENT_PURCHASE = "af_purchase"
private const val KEY_REVENUE = "af_revenue"

private const val EVENT_START_TRIAL = "af_start_trial"

private const val EVENT_RE_ENGAGE = "af_re_engage"

private const val EVENT_LOGIN = "af_login"
private const val EVENT_LOGIN_7 = "af_login_7"
private const val EVENT_LOGIN_14 = "af_login_14"
private const val EVENT_LOGIN_30 = "af_login_30"
private const val KEY_QUANTITY = "af_quantity"

private const val KEY_VALIDATE = "af_validated"

private const val KEY_APPS_FLYER_LAST_VIEWER_OPEN = "KEY_APPS_FLYER_LAST_VIEWER_OPEN"
private const val KEY_APPS_FLYER_LOG_OPEN_VIEWER_TWO_DAYS_IN_A_ROW =
    "KEY_APPS_FLYER_LOG_OPEN_VIEWER_TWO_DAYS_IN_A_ROW"
private const val KEY_APPS_FLYER_LOG_OPEN_VIEWER_FIRST_TIME =
    "KEY_APPS_FLYER_LOG_OPEN_VIEWER_FIRST_TIME"

object AppsFlyerManager {
    /**
     * Null until handleIntent runs and never cleared afterwards; once set, deepLinkListener also
     * accepts non-deferred links and onConversionDataSuccess treats a first launch as non-organic.
     */
    private var reportingNetwork: ReportingNetwork? = null
    /**
     * Holds the last value produced by getDeepLinkValue, possibly null; onConversionDataSuccess
     * reports it when reportingNetwork is set, so what it reports depends on whether the deep-link
     * callback ran first.
     */
    private var resolvedDeepLink: String? = null
    /**
     * Read once when the object is created.
     */
    private val enabled = AppResourceIds.IS_OPEN_TO_USER

    /**
     * Fetched on first use, so the application instance must exist by the time a viewer-open event
     * is logged.
     */
    private val preferences by lazy {
        AppGlobalApplication.getAppInstance().getHelper()
    }

    /**
     * Scope used by updateUser; it is never cancelled, so launched work does not depend on any
     * caller's lifetime.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    enum class ReportingNetwork {
        META
    }

    /**
     * NOT_FOUND and ERROR end the callback after logging, while FOUND and any other status go on
     * to read the link. For example, a direct link opened while reportingNetwork is null is
     * dropped, but the same link after handleIntent(..., META) is resolved and dispatched.
     */
    private val deepLinkListener = DeepLinkListener { deepLinkResult: DeepLinkResult ->
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> AppLog.info("onDeepLinking deep link found")
            DeepLinkResult.Status.NOT_FOUND -> {
                AppLog.info("onDeepLinking deep link not found")
                return@DeepLinkListener
            }

            DeepLinkResult.Status.ERROR -> {
                AppLog.info("onDeepLinking deep link error ${deepLinkResult.error}")
                return@DeepLinkListener
            }

            else -> {}
        }
        // A result that passed the status check may still carry no DeepLink object, and this guard
        // ends the callback in that case.
        val deepLink = deepLinkResult.deepLink ?: run {
            AppLog.info("onDeepLinking deep link data is null")
            return@DeepLinkListener
        }
        // Only an explicit false counts as non-deferred here, so a null isDeferred lets the link
        // through.
        if (deepLink.isDeferred == false && reportingNetwork == null) {
            AppLog.info("onDeepLinking deeplink is not deferred")
            return@DeepLinkListener
        }
        val deepLinkDeeplinkValue = getDeepLinkValue(deepLink)
        // Stored even when null, overwriting any earlier value.
        resolvedDeepLink = deepLinkDeeplinkValue
        deepLinkDeeplinkValue?.let { dispatchDeepLink(it) }
            ?: AppLog.info("onDeepLinking deep link parsed data is null")
    }

    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
        }

        override fun onAttributionFailure(errorMsg: String) {
            AppLog.error("error onAttributionFailure: $errorMsg")
        }

        // Failure reaches updateUser, where setUserType ignores it and trackWalkthrough logs
        // nothing, so no conversion type is set.
        override fun onConversionDataFail(errorMsg: String) {
            AppLog.error("error getting conversion data: $errorMsg")
            updateUser(AttributionResult.Failure)
        }

        // Checks run in order: not a first launch gives nothing; a set reportingNetwork gives
        // non-organic with resolvedDeepLink; an af_status other than Non-organic gives organic;
        // otherwise the result is non-organic with deep_link_value, else af_dp, else null.
        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {
            // A missing key turns into the text "null" through toString(), so an absent
            // is_first_launch counts as a later launch and the callback returns.
            val isAppSecondLaunch =
                conversionData["is_first_launch"].toString() != true.toString()
            if (isAppSecondLaunch) {
                AppLog.info("onConversionDataSuccess skip set user type as not first launch.")
                return
            }
            if (reportingNetwork != null) {
                FirebaseCrashlytics.getInstance()
                    .log("AppsFlyer.onConversionDataSuccess Non-organic ddl from $reportingNetwork")
                updateUser(AttributionResult.NonOrganicUser(resolvedDeepLink))
                return
            }
            val isNonOrganicUser = conversionData["af_status"].toString() == "Non-organic"
            if (!isNonOrganicUser) {
                FirebaseCrashlytics.getInstance().log("AppsFlyer.onConversionDataSuccess Organic")
                updateUser(AttributionResult.Organic)
                return
            }
            // Either value becomes the text "null" when its key is absent from the map.
            val deepLinkValue = conversionData["deep_link_value"].toString()
            val deepLink = conversionData["af_dp"].toString()
            if (!TextUtil.isBlankOrNullString(deepLinkValue) ||
                !TextUtil.isBlankOrNullString(deepLink)
            ) {
                FirebaseCrashlytics.getInstance()
                    .log("AppsFlyer.onConversionDataSuccess Non-organic ddl $deepLinkValue")
                // deep_link_value is preferred; when it fails the blank check, the condition above
                // guarantees that af_dp passes it.
                updateUser(
                    AttributionResult.NonOrganicUser(
                        deepLinkValue.takeUnless { TextUtil.isBlankOrNullString(it) } ?: deepLink
                    )
                )
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("AppsFlyer.onConversionDataSuccess Non-organic no deep link")
                updateUser(AttributionResult.NonOrganicUser(null))
            }
        }
    }

    /**
     * Records the network before asking the SDK to process the intent, so the deep-link callback
     * that follows sees reportingNetwork already set.
     */
    fun handleIntent(
        intent: Intent,
        context: Context,
        selfReportingNetwork: ReportingNetwork,
    ) {
        if (!enabled) return
        this@AppsFlyerManager.reportingNetwork = selfReportingNetwork
        AppsFlyerLib.getInstance().performOnDeepLinking(intent, context)
    }

    fun init(context: Context) {
        if (!enabled) return
        val appsflyer = AppsFlyerLib.getInstance()
        // The deep-link listener is subscribed before init is called with the conversion listener.
        appsflyer.subscribeForDeepLink(deepLinkListener)
        appsflyer.init(APPS_FLYER_DEV_KEY, conversionListener, context)
    }

    /**
     * Single path to the SDK for every event; it has no enabled check of its own, so its callers
     * do that.
     */
    private fun logEvent(context: Context, name: String, params: HashMap<String, Any>) {
        AppsFlyerLib.getInstance().logEvent(context, name, params)
    }

    /**
     * Counts whole calendar days between account creation and today in the device zone and always
     * sends af_login with that count; counts of exactly 7, 14 or 30 also send the matching
     * milestone with the same values. For example, creation three days ago sends only af_login
     * with quantity 3, while 14 days ago sends af_login and then af_login_14. A creation date in
     * the future gives a negative count.
     */
    fun logLoginStreak(context: Context, createdDate: Date) {
        if (!enabled) return
        val creationDate = createdDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        val today = LocalDate.now(ZoneId.systemDefault())
        val days = ChronoUnit.DAYS.between(creationDate, today).toInt()
        val eventValues = HashMap<String, Any>()
        eventValues[KEY_VALIDATE] = true
        eventValues[KEY_QUANTITY] = days
        logEvent(context, EVENT_LOGIN, eventValues)
        when (days) {
            7 -> logEvent(context, EVENT_LOGIN_7, eventValues)
            14 -> logEvent(context, EVENT_LOGIN_14, eventValues)
            30 -> logEvent(context, EVENT_LOGIN_30, eventValues)
        }
    }

    fun logPurchase(context: Context, revenue: Double) {
        if (!enabled) return
        val eventValues = HashMap<String, Any>()
        eventValues[KEY_VALIDATE] = true
        eventValues[KEY_REVENUE] = revenue
        logEvent(context, EVENT_PURCHASE, eventValues)
    }

    /**
     * Drives two separate one-time events by preference flags: re-engagement until its flag is
     * set, and the first-open event until its own flag is set. For example, the first call stores
     * a timestamp; a call on the next calendar day logs af_re_engage; a call on the same day or
     * two or more days later overwrites the stored timestamp instead.
     */
    fun logViewerOpen(context: Context, contentId: Long) {
        if (!enabled) return
        val logOpenViewerAsRegularEvent =
            preferences.getBoolean(KEY_APPS_FLYER_LOG_OPEN_VIEWER_TWO_DAYS_IN_A_ROW, false)
        if (!logOpenViewerAsRegularEvent) {
            val lastViewerOpenDateStr = preferences.getString(KEY_APPS_FLYER_LAST_VIEWER_OPEN, "")

            // Re-engagement is logged once the viewer is opened on two consecutive days.
            if (lastViewerOpenDateStr.isEmpty()) saveLastViewerOpen()
            else {
                val lastOpenLocalDate = DateUtils
                    .parseZonedDateTime(lastViewerOpenDateStr).toLocalDate()
                val currentLocalDate = DateUtils.nowInSystemZone().toLocalDate()
                val differenceInDays = org.threeten.bp.temporal.ChronoUnit.DAYS
                    .between(lastOpenLocalDate, currentLocalDate).toInt()
                if (differenceInDays == 1) logReEngage(context) else saveLastViewerOpen()
            }
        }
        // Checked on every call, including calls that have just logged re-engagement.
        val logOpenViewerFirstTime =
            preferences.getBoolean(KEY_APPS_FLYER_LOG_OPEN_VIEWER_FIRST_TIME, false)
        if (!logOpenViewerFirstTime) logViewerFirstOpen(context, contentId)
    }

    fun startSdk(context: Context, userId: String) {
        if (!enabled) return
        val appsflyer = AppsFlyerLib.getInstance()
        appsflyer.setDebugLog(false)
        // The user id is set before start is called, and SDK debug logging is turned off.
        appsflyer.setCustomerUserId(userId)
        appsflyer.start(context, APPS_FLYER_DEV_KEY, object : AppsFlyerRequestListener {
            override fun onSuccess() {
            }

            // A start failure is forwarded to Analytics with the SDK error code and
            // message. A successful start does nothing.
            override fun onError(errorCode: Int, errorMsg: String) {
                Analytics.logEventWithParams(
                    Analytics.EventName.APPSFLYER_START_ERROR,
                    mapOf(Analytics.ParamKey.PARAMS to "AppsFlyerLib start onError($errorCode): $errorMsg"),
                )
            }
        })
    }

    /**
     * The flag is written after the event is sent, so later logViewerOpen calls skip this path;
     * contentId is sent as text.
     */
    private fun logViewerFirstOpen(context: Context, contentId: Long) {
        if (!enabled) return
        val eventValues = HashMap<String, Any>()
        eventValues[KEY_VALIDATE] = true
        eventValues[KEY_CONTENT_ID] = contentId.toString()
        logEvent(context, EVENT_VIEWER_FIRST_OPEN, eventValues)
        preferences.putBoolean2(KEY_APPS_FLYER_LOG_OPEN_VIEWER_FIRST_TIME, true)
    }


    /**
     * Once the flag is stored, logViewerOpen stops all further day comparisons, so this is its
     * only call that sends the event.
     */
    private fun logReEngage(context: Context) {
        if (!enabled) return
        val eventValues = HashMap<String, Any>()
        eventValues[KEY_VALIDATE] = true
        logEvent(context, EVENT_RE_ENGAGE, eventValues)
        preferences.putBoolean2(KEY_APPS_FLYER_LOG_OPEN_VIEWER_TWO_DAYS_IN_A_ROW, true)
    }

    fun logStartTrial(context: Context) {
        if (!enabled) return
        val eventValues = HashMap<String, Any>()
        eventValues[KEY_VALIDATE] = true
        // Quantity is fixed at 1 for every trial start.
        eventValues[KEY_QUANTITY] = 1
        logEvent(context, EVENT_START_TRIAL, eventValues)
    }

    /**
     * Prefers deepLinkValue; when it fails the blank check, falls back to the "link" string value,
     * which may be null.
     */
    private fun getDeepLinkValue(deepLink: DeepLink) =
        deepLink.deepLinkValue.takeUnless { TextUtil.isBlankOrNullString(it) }
            ?: deepLink.getStringValue("link")

    /**
     * Stores the current UTC time as text, which logViewerOpen later reads back through
     * DateUtils.parseZonedDateTime.
     */
    private fun saveLastViewerOpen() {
        preferences.putString2(
            KEY_APPS_FLYER_LAST_VIEWER_OPEN,
            DateUtils.nowInUtc().toString()
        )
    }

    /**
     * Organic users always log the walkthrough event; non-organic users log the DDL variant only
     * when their deep link passes the blank check; Failure logs nothing.
     */
    private fun trackWalkthrough(attributionResult: AttributionResult) {
        when (attributionResult) {
            is AttributionResult.Organic ->
                Analytics.logEventWithParams(
                    Analytics.EventName.AB_ACTIVATION_WALKTHROUGH,
                )

            is AttributionResult.NonOrganicUser -> {
                if (!TextUtil.isBlankOrNullString(attributionResult.deferredDeepLink)) {
                    Analytics.logEventWithParams(
                        Analytics.EventName.AB_ACTIVATION_WALKTHROUGH_DDL,
                    )
                }
            }

            else -> {}
        }
    }

    private fun dispatchDeepLink(deeplink: String) {
        DeepLinkManager.dispatchDeepLink(deeplink)
    }

    /**
     * Failure leaves the property unchanged. For example, NonOrganicUser(null) sets non_organic,
     * while NonOrganicUser with any non-empty link sets non_organic_ddl.
     */
    private fun setUserType(attributionResult: AttributionResult) {
        when (attributionResult) {
            is AttributionResult.Failure ->
                return

            is AttributionResult.Organic ->
                Analytics.setUserProperty(
                    property = Analytics.UserProperty.CONVERSION_TYPE,
                    value = "organic",
                )

            is AttributionResult.NonOrganicUser -> {
                val conversionType = when {
                    attributionResult.deferredDeepLink.isNullOrEmpty() -> "non_organic"
                    else -> "non_organic_ddl"
                }
                Analytics.setUserProperty(
                    property = Analytics.UserProperty.CONVERSION_TYPE,
                    value = conversionType,
                )
            }
        }
    }

    /**
     * Runs on the Default dispatcher, so callers return before the property is set; inside the
     * coroutine, the property is set before the walkthrough event is logged.
     */
    private fun updateUser(attributionResult: AttributionResult) {
        scope.launch {
            setUserType(attributionResult)
            trackWalkthrough(attributionResult)
        }
    }

    /**
     * Outcome of one conversion callback; NonOrganicUser carries the deep link that was found, or
     * null.
     */
    private sealed class AttributionResult {
        object Organic : AttributionResult()
        data class NonOrganicUser(val deferredDeepLink: String?) : AttributionResult()
        object Failure : AttributionResult()
    }
}
