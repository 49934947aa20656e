/*
 * Hosts the walkthrough flow. On creation it picks the first fragment from a remote-config value,
 * records that choice as an analytics user property, and subscribes to the ViewModel's login and
 * navigation streams. A successful login sets crash-reporting and analytics user IDs, logs login
 * properties, and refreshes the push token. It then passes any requested destination back into the
 * ViewModel's navigation stream. Login failures branch on the exception type. Navigation events
 * either start other activities (main tab, guest sign-in, policy web pages) or swap the fragment
 * container to the sign-up or email-sent screens.
 */
package com.telnelor.fr.walkthrough

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.account.keys.EmailMessageType
import app.res.AttrIds
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringRes
import bl.AppLog
import app.common.utils.TextUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.telnelor.fr.account.WalkthroughEmailSendCompleteFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import com.telnelor.fr.common.error.CommonSessionExpireActivity
import com.telnelor.fr.login.domain.LoginFailException
import analytics.Analytics
import analytics.AppIntents
import analytics.AppsFlyerManager
import analytics.DeviceInfo
import analytics.RemoteConfigManager
import analytics.UserPreferences
import login.LoginResult
import kotlinx.coroutines.flow.distinctUntilChanged
import com.google.android.gms.tasks.Task
import walkthrough.LoginMode
import walkthrough.SignupFocusWalkthroughFragment
import walkthrough.WalkthroughDestination
import walkthrough.WalkthroughFragment
import java.util.Locale
import kotlinx.coroutines.launch

class WalkthroughActivity : BaseActivity() {
    private val viewModel: WalkthroughActivityViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen is locked to portrait on every API level except Android 8.0 (O), where the
        // requested orientation is left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(IdIds.activityWalkthrough)

        // The value is read once and used for both the initial fragment and the user property, so
        // the two always agree for this launch.
        val walkthroughType = RemoteConfigManager.walkthroughType
        showInitialFragment(walkthroughType)
        trackWalkthroughType(walkthroughType)
        observeNavigationEvent()
        observeLoginEvent()
    }

    private fun showInitialFragment(walkthroughType: LoginMode) {
        // A fragment is only added when the container is empty. After recreation the
        // FragmentManager has already restored the previous screen, and that screen is kept rather
        // than reset to the walkthrough.
        if (supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction().apply {
                val fragment = when (walkthroughType) {
                    LoginMode.DEFAULT -> WalkthroughFragment()
                    LoginMode.SIGNUP -> SignupFocusWalkthroughFragment()
                }
                this.replace(ResourceIds.fragmentContainer, fragment)
                commit()
            }
        }
    }

    private fun trackWalkthroughType(walkthroughType: LoginMode) {
        Analytics.setUserProperty(
            Analytics.UserProperty.WALKTHROUGH_TYPE,
            walkthroughType.value
        )
    }

    /**
     * Used for every login failure other than TransferredUser and AbusingUser. It shows the error
     * message through showProgress, then calls redirectCommonErrorActivity with null.
     */
    private fun showLoginError() {
        showProgress(StringRes.loginErrorMessage)
        redirectCommonErrorActivity(null)
    }

    private fun startOutsideLogin() {
        val intent = AppIntents.guestSignInIntent(this)
        startActivity(intent)
    }

    private fun scheduleRestart() {
        // restartApp runs 500 ms later on the main thread instead of inside the event collector.
        Handler(Looper.getMainLooper()).postDelayed({ restartApp() }, 500)
    }

    /**
     * Clears the session-expired flag and opens the main tab with an extra marking that it came
     * from the walkthrough. It then finishes this activity so Back does not return to the
     * walkthrough.
     */
    private fun restartApp() {
        CommonSessionExpireActivity.setSessionExpired(false)
        val intent = AppIntents.mainTabIntent(applicationContext).apply {
            putExtra(AppIntents.serviceHomeOpenedThroughWalkthrough, true)
        }
        startActivity(intent)
        // This must follow startActivity so the custom enter and exit animations apply to this
        // transition.
        overridePendingTransition(AttrIds.mainEnterAnim, AttrIds.mainExitAnim)
        finish()
    }

    private fun openPolicyPage(pageType: PageType) {
        val intent = AppIntents.simpleWebViewIntent(this)
        // The page is selected by the PageType code, such as privacy policy or terms of service,
        // rather than by a URL.
        intent.putExtra(AppIntents.webViewRedirectUrlType, pageType.code)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
    }

    private fun showSignUpFragment() {
        // Navigation is collected while the lifecycle is only CREATED, so this can run after state
        // is saved. commitAllowingStateLoss avoids the exception that commit() would throw there.
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.fragmentContainer, WalkthroughSignUpFragment())
            .commitAllowingStateLoss()
    }

    private fun showEmailSendComplete(email: String, expiredPeriod: String) {
        // This uses the same state-loss-tolerant commit as sign-up. The email type is fixed to
        // REGISTER_EMAIL.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AttrIds.emailCompleteEnterAnim, AttrIds.emailCompleteExitAnim)
            .replace(
                ResourceIds.fragmentContainer,
                WalkthroughEmailSendCompleteFragment.newInstance(
                    email,
                    expiredPeriod,
                    EmailMessageType.REGISTER_EMAIL
                )
            )
            .commitAllowingStateLoss()
    }

    private fun observeLoginEvent() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start. distinctUntilChanged
            // drops a login state equal to the one collected just before it.
            viewModel.loginEvents.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).distinctUntilChanged().collect { loginState ->
                when (loginState) {
                    is LoginState.Success -> handleLoginSuccess(loginState.loginSuccess, loginState.destination)
                    is LoginState.Failure -> handleLoginFailure(loginState.loginFailure)
                }
            }
        }
    }

    private fun handleLoginFailure(loginFailure: LoginResult.LoginFailure) {
        // TransferredUser is ignored, AbusingUser is logged and sent to maintenance, and any other
        // exception goes to the generic error path.
        when (loginFailure.exception) {
            // 이전된 사용자는 처리하지 않음
            is LoginFailException.TransferredUser -> {}

            // 로그인 실패 카운트 초과
            is LoginFailException.AbusingUser -> {
                val deviceInfo = DeviceInfo.getInstance()
                // Only the hashed device ID goes into the log message, not the raw ID.
                val hashedValue = UserPreferences.getInstance().getHashedDeviceId(this)
                // User agent for the log message. For example, version 6.1.0, code 610, OS 14 and
                // language FR give "zenterex 6.1.0 (610)/a 14/fr" after lowercasing.
                var android_share = String.format(
                    "zenterex %s (%s)/%s %s/%s",
                    deviceInfo.versionName,
                    deviceInfo.versionCode,
                    "a",
                    deviceInfo.osVersion,
                    deviceInfo.language
                )
                // Locale.ROOT keeps lowercasing independent of the device locale's case rules.
                android_share = android_share.lowercase(Locale.ROOT)
                val message = "LOGIN ERROR - EXCEED_LOGIN_ERROR : uuid : $hashedValue, User-Agent : $android_share"
                val params = mapOf(
                    Analytics.ParamKey.PARAMS to message
                )
                // The event is logged before redirectMaintenance so the analytics record is sent
                // first.
                Analytics.logEventWithParams(
                    Analytics.EventName.SPLASH_LOGIN_RESPONSE_EXCEED_LOGIN,
                    params
                )
                redirectMaintenance()
            }

            else -> showLoginError()
        }
    }

    //로그인 완료후 결과에 따른 처리
    private fun handleLoginSuccess(
        loginSuccess: LoginResult.LoginSuccess,
        destination: WalkthroughDestination?
    ) {
        val userLogin = loginSuccess.userLogin
        val userSerial = userLogin.userSerial

        // Crashlytics, analytics and AppsFlyer are only tagged with the user when the serial is
        // non-blank; otherwise all three are skipped.
        if (!TextUtil.isBlankOrNullString(userSerial)) {
            FirebaseCrashlytics.getInstance().setUserId(userSerial)
            Analytics.setUserId(userSerial)
            AppsFlyerManager.startSdk(this, userSerial)
        }

        // The localized year-month-day format string is passed as defaultOrigin together with the
        // response time.
        val defaultOrigin = getString(StringRes.dateFormatYmd)
        val loginResponseTime = loginSuccess.responseTime
        Analytics
            .logLoginProperties(loginResponseTime, defaultOrigin, userLogin)
        // The token fetch is asynchronous. Navigation below proceeds without waiting for
        // onFcmTokenFetched.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task -> onFcmTokenFetched(task) }

        // A null destination means the login only records its result and nothing is navigated.
        if (destination != null) {
            viewModel.navigateTo(destination)
        }
    }

    private fun onFcmTokenFetched(task: Task<*>) {
        // On failure the error is only logged at debug level, and the push token is neither stored
        // nor synced.
        if (!task.isSuccessful) {
            AppLog.debug("Fetching FCM registration token failed : " + task.exception)
            return
        }

        // The stored preference is only written when the fetched token differs. Sync runs after
        // every successful fetch, even when the token is unchanged.
        val token = task.result as String?
        val storedToken = UserPreferences.getInstance().userPushToken
        if (token != storedToken) {
            UserPreferences.getInstance().userPushToken = token
        }
        AppGlobalApplication.syncPushToken()
    }

    private fun observeNavigationEvent() {
        lifecycleScope.launch {
            // This stream is collected from CREATED, unlike login events at STARTED, so navigation
            // can be handled while the activity is stopped.
            viewModel.navigationEvents
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).collect { event ->
                    val destination = event.destination
                    when (destination) {
                        WalkthroughDestination.MAIN -> {
                            scheduleRestart()
                        }

                        WalkthroughDestination.SIGNIN -> startOutsideLogin()

                        WalkthroughDestination.PP -> {
                            openPolicyPage(PageType.PRIVACY_POLICY)
                        }

                        WalkthroughDestination.TOS -> {
                            openPolicyPage(PageType.TERMS_OF_SERVICE)
                        }

                        WalkthroughDestination.SIGNUP -> showSignUpFragment()

                        WalkthroughDestination.EMAIL_SEND_COMPLETE -> {
                            // Missing bundle keys, including the default Bundle.EMPTY, yield empty
                            // strings rather than null.
                            val userEmail = event.args.getString(AppIntents.accountEmailAddress, "")
                            val expiredPeriod = event.args.getString(AppIntents.accountEmailExpiredPeriod, "")
                            showEmailSendComplete(userEmail, expiredPeriod)
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Returns false for BaseActivity's session-check hook on this activity.
     */
    override fun shouldCheckSession() = false
}
