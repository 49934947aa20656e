/*
 * Runs the launch sequence: it rejects installs that fail the integrity check, clears cached
 * product and episode data, logs device details and dispatches an incoming app link, then lets
 * SplashViewModel drive the steps. Each uiState emission sets step flags, which handleUiState
 * turns into permission, user, version, update-screen, remote-config or login actions. Each action
 * calls back into the view model, which emits the next state. A login request answered on
 * dialogState leads to user identification, analytics setup, a push token fetch and, after 500 ms,
 * the main tab screen.
 */
package com.telnelor.fr.splash

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.common.error.CommonSessionExpireActivity
import com.telnelor.fr.login.domain.LoginFailException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import login.LoginResult
import app.common.utils.AppIntegrityChecker
import app.common.utils.AppIntegrityResult
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.ScreenUtils
import app.common.utils.TextUtil
import app.applink.AppLinkParser
import app.model2.HomeSection
import app.model2.SectionTypes
import res.AppFlags
import res.R
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.AppsFlyerManager
import analytics.DeepLinkManager
import analytics.DeepLinkRouter
import analytics.DeviceInfo
import analytics.IntentNavigator
import analytics.RemoteConfigManager
import analytics.UserPreferences
import appconfig.AppConfig
import app.cache.ProductIdParser
import remoteconfig.RemoteConfigFetchMode
import tracking.ActionType
import tracking.EndPoint
import tracking.Environment
import tracking.Language
import tracking.StartPoint
import java.text.ParseException
import java.util.Date
import java.util.TimeZone

class SplashActivity : SplashActivityBase() {

    /**
     * Two flows are consumed from this view model: uiState, which drives the steps, and
     * dialogState, which carries the LoginResult of login().
     */
    private val viewModel: SplashViewModel by viewModels()
    /**
     * Stays 0 until startSplashFlow sets it. checkLocalTimeSync measures the elapsed networkTime
     * from this value.
     */
    private var requestTime: Long = 0
    /**
     * Set in onCreate and read only by the log line that follows it in this class.
     */
    private var md5AndroidId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stop when the app integrity check fails
        val integrityChecker = AppIntegrityChecker()
        val integrityResult = integrityChecker.checkAppIntegrity(this)
        // Any result other than VALID sends the user to the store and finishes before the
        // duplicate check, cache clearing, intent handling or observers run, so no later step
        // happens.
        if (integrityResult != AppIntegrityResult.VALID) {
            Toast.makeText(this, getString(R.string.alert_invalid_install_source), Toast.LENGTH_SHORT).show()
            
            IntentNavigator.openMarket(this)
            
            finish()
            return
        }

        // Runs before the caches are cleared, so a launch repeated within the window is still
        // recorded even if later steps throw.
        checkDuplicateCall()

        // A failure while clearing or resetting is only logged, so launch continues with whatever
        // cache state is left.
        try {
            AppGlobalApplication.clearProductCache()
            AppGlobalApplication.clearEpisodeCache()
            resetAttendanceRequest()
        } catch (e: Exception) {
            AppLog.e(e)
        }

        try {
            AppLog.d("*******************************************************************")
            AppLog.d("!!!!! [ Start Splash Activity ] !!!!!")
            AppLog.d("*******************************************************************")
            AppLog.df("!!!!! App Version : %s(%d)", DeviceInfo.getInstance().versionName, DeviceInfo.getInstance().versionCode)
            AppLog.df("!!!!! User UUID : %s", UserPreferences.getInstance().getHashedDeviceId(this))
            AppLog.df("!!!!! User Push Token : %s", UserPreferences.getInstance().userPushToken)
            AppLog.df("!!!!! Android OS Id : %s", ScreenUtils.getAndroidId(this))
            md5AndroidId = DeviceInfo.getInstance().md5(ScreenUtils.getAndroidId(this))
            AppLog.df("!!!!! MD5 Android OS Id : %s", md5AndroidId)
            AppLog.df("!!!!! Main Thread Task Id : %d", taskId)
            AppLog.d("*******************************************************************")
            logScreenResolution()
        } catch (e: Exception) {
            AppLog.e(e)
        }

        // 딥링크 intent 처리
        handleIntent()

        observeUiState()
        observeLoginResult()
    }

    /**
     * Only replaces the stored intent; handleIntent runs from onCreate alone, so a link delivered
     * here is not dispatched by this class.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
    
    /**
     * An intent counts as a link when its action is ACTION_VIEW or it carries data. An ACTION_VIEW
     * intent with null data also reaches isAppLink, which returns false, so it shows the error
     * toast.
     */
    private fun handleIntent() {
        if (intent == null) return

        val action = intent.action
        val data = intent.data

        // 딥링크 처리 (App Links / Deep Links)
        if (Intent.ACTION_VIEW == action || data != null) {
            // Push click tracking runs only after a recognised link has been dispatched, never for
            // plain launches.
            if (isAppLink(data)) {
                DeepLinkManager.dispatchDeepLink(data.toString())
                handlePushIntent(intent)
            } else {
                showUnknownErrorToast()
            }
        }
    }

    /**
     * Compares this launch with the previous one stored in preferences. With prev 10,000 and
     * current 10,800 the gap is 800 ms, at most 1000, so the duplicate event is logged.
     */
    private fun checkDuplicateCall() {
        val current = System.currentTimeMillis()
        val prev = UserPreferences.getInstance().getSplashActivityCreatedAt()
        if (current - prev <= 1000) {
            AppLog.d("SplashActivity calling duplicated.")
            Analytics.logEventWithParams(
                Analytics.EventName.SPLASH_CALL_DUPULICATE,
                mapOf(Analytics.ParamKey.PARAMS to "SplashActivity calling duplicated.")
            )
        }
        // The timestamp is stored on every call, duplicate or not, so each launch is compared with
        // the one just before it.
        UserPreferences.getInstance().setSplashActivityCreatedAt(current)
    }

    private fun observeLoginResult() {
        lifecycleScope.launch {
            // distinctUntilChanged drops an emission equal to the last one, so the same
            // LoginResult is not handled twice in a row.
            viewModel.dialogState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).distinctUntilChanged().collect { result ->
                when (result) {
                    is LoginResult.LoginSuccess -> {
                        handleLoginSuccess(result)
                    }
                    is LoginResult.LoginFailure -> {
                        handleLoginFailure(result)
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * TransferredUser gets no action here, AbusingUser goes to maintenance, and any other
     * exception shows the API error and opens the common error screen.
     */
    private fun handleLoginFailure(failure: LoginResult.LoginFailure) {
        when (failure.exception) {
            is LoginFailException.TransferredUser -> Unit
            is LoginFailException.AbusingUser -> {
                // LOGIN ERROR - EXCEED_LOGIN 처리
                val uuid = UserPreferences.getInstance().getHashedDeviceId(this)
                val versionName = DeviceInfo.getInstance().versionName
                val versionCode = DeviceInfo.getInstance().versionCode
                // With versionName "1.2.3", versionCode 45, osVersion "14" and language "FR" this
                // yields "comicapp 1.2.3 (45)/a 14/fr" after lowercasing.
                val userAgent = String.format(
                    "comicapp %s (%s)/%s %s/%s",
                    versionName,
                    versionCode,
                    "a",
                    DeviceInfo.getInstance().osVersion,
                    DeviceInfo.getInstance().language
                ).lowercase()
                val message = "LOGIN ERROR - EXCEED_LOGIN_ERROR : uuid : $uuid, User-Agent : $userAgent"
                AppLog.d(message)
                Analytics.logEventWithParams(
                    Analytics.EventName.SPLASH_LOGIN_RESPONSE_EXCEED_LOGIN,
                    mapOf(Analytics.ParamKey.PARAMS to message)
                )
                redirectMaintenance()
            }
            else -> {
                showErrorAndExit()
            }
        }
    }

    /**
     * The progress view shows the API error text while the common error activity is opened with a
     * null argument.
     */
    private fun showErrorAndExit() {
        showProgress(R.string.alert_api_error)
        redirectCommonErrorActivity(null)
    }

    /**
     * Every step below the identification block runs even when the user serial is blank: analytics
     * properties, the time check, the login streak, the token fetch and navigation.
     */
    private fun handleLoginSuccess(result: LoginResult.LoginSuccess) {
        val userLogin = result.userLogin
        val userSerial = userLogin.userSerial

        // Crashlytics, analytics user id, AppsFlyer and AnalyticsTracker are set up only when the
        // serial is neither blank nor null.
        if (!TextUtil.isBlankOrNullString(userSerial)) {
            // User ID 설정
            FirebaseCrashlytics.getInstance().setUserId(userSerial)
            Analytics.setUserId(userSerial)

            // AppsFlyer 초기화
            AppsFlyerManager.startSdk(this, userSerial)

            // AppFlags.IS_OPEN_TO_USER selects the production environment, and the language is
            // fixed to France.
            val env = if (AppFlags.IS_OPEN_TO_USER) Environment.PRODUCTION else Environment.SANDBOX
            val lang = Language.FRANCE
            val analyticsConfig = RemoteConfigManager.analyticsStatus.isActive
            AnalyticsTracker.initialize(env, lang, userSerial, analyticsConfig)
        }

        // 호출시간 관련 analytics 전송
        val dateFormat = getString(R.string.date_format_ymd)
        // The raw response time feeds both the login properties event and the server-time parse
        // below.
        val responseTime = result.responseTime
        Analytics.logLoginProperties(responseTime, dateFormat, userLogin)

        // 일치 확인 (LocalTimeSync)
        try {
            // An unparseable response date is logged, and the push token request and
            // navigation below still run.
            val serverTime = DateUtils.parseResponseDate(responseTime)
            checkLocalTimeSync(serverTime)
        } catch (e: ParseException) {
            AppLog.e(e)
        }

        // AppsFlyer Login Streak
        val createdAt = result.userLogin.createdAt
        // The streak event is sent only when the login response includes a creation date.
        createdAt?.let { date ->
            AppsFlyerManager.logLoginStreak(this, date)
        }
        
        // FCM 토큰 받기
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    AppLog.d("Fetching FCM registration token failed : " + task.exception)
                    return@addOnCompleteListener
                }

                val token = task.result
                // The stored token is overwritten only when it differs, yet onPushTokenReady is
                // called on every successful fetch; a failed fetch skips both.
                if (token != UserPreferences.getInstance().userPushToken) {
                    UserPreferences.getInstance().userPushToken = token
                }
                AppGlobalApplication.onPushTokenReady()
            }

        // 딜레이 후 화면 이동 (500ms)
        Handler(Looper.getMainLooper()).postDelayed({
            // This delayed block does not wait for the token listener, so navigation can happen
            // before the FCM token arrives.
            CommonSessionExpireActivity.setSessionExpired(false)
            
            startActivity(AppIntents.mainTabIntent(applicationContext))
            finish()
        }, 500)
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // Each distinct state is passed to handleUiState, whose side effects lead the view
            // model to emit the next state.
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).distinctUntilChanged().collect { state ->
                handleUiState(state)
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists during construction, before the activity
     * starts, as the activity result API requires. A grant and a denial both advance to the next
     * step.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // 결과 여부와 상관없이 다음 단계 진행
        viewModel.goToNextStepAfterPermissionCheck()
    }

    /**
     * The first true flag wins, so the order of branches sets the priority. A state with no flag
     * set falls through to showErrorAndExit.
     */
    private fun handleUiState(state: SplashUiState) {
        when {
            state.needToCheckNotificationPermission ->
                if (needsNotificationPermission()) {
                    // The 500 ms wait is tied to lifecycleScope, so it is cancelled if the
                    // activity is destroyed first.
                    lifecycleScope.launch {
                        delay(500)
                        permissionLauncher.launch(POST_NOTIFICATIONS)
                    }
                } else {
                    viewModel.goToNextStepAfterPermissionCheck()
                }

            state.needToCheckUser ->
                viewModel.checkUser(UserPreferences.getInstance().getHashedDeviceId(this))

            state.needToCheckVersion ->
                viewModel.checkVersion()

            // The OS and app update branches both finish this activity, so no later step of the
            // flow runs.
            state.needToShowOsUpdateScreen -> {
                startActivity(AppIntents.forceOsUpdateIntent(this))
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
                finish()
            }

            state.needToShowAppUpdateScreen -> {
                startActivity(AppIntents.forceAppUpdateIntent(this))
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
                finish()
            }

            // The mode comes from the tutorial flag: an unfinished tutorial selects ACTIVATE, a
            // finished one FETCH_AND_ACTIVATE.
            state.needToUpdateRemoteConfig ->
                viewModel.updateRemoteConfig(
                    if (shouldActivateConfig()) RemoteConfigFetchMode.ACTIVATE else RemoteConfigFetchMode.FETCH_AND_ACTIVATE
                )

            state.needToLogin ->
                navigateAfterDelay()

            else ->
                showErrorAndExit()
        }
    }

    /**
     * A null URI is rejected. Otherwise either check passing is enough: the URI matches the
     * configured host via AppLinkParser, or the intent's scheme equals AppConfig.appId.
     */
    private fun isAppLink(data: Uri?): Boolean {
        if (data == null) return false

        val hosts = getString(R.string.app_link_host)
        val appLinkParser = AppLinkParser(hosts)
        
        val scheme = DeepLinkRouter.getScheme(intent)
        val matchUrl = getString(R.string.app_link_host)
        
        // 검증 1: AppLink 호스트
        val isHttps = appLinkParser.isAppLinkUri(data, matchUrl)
        
        // 검증 2: Custom Scheme
        val isCustom = AppConfig.appId == scheme

        return isHttps || isCustom
    }

    /**
     * The dialog is requested only on SDK 33 and above, when the permission is not granted and no
     * rationale is due. A user who denied once, so a rationale applies, is not asked again here.
     */
    private fun needsNotificationPermission(): Boolean {
        // 1. 33 - 지원 버전이 아니면 return false
        if (Build.VERSION.SDK_INT < 33) return false

        // 2. 권한이 이미 부여되었다면 return false
        if (checkSelfPermission(POST_NOTIFICATIONS) == PERMISSION_GRANTED) return false

        // 3. 권한 요청 다이얼로그가 다시 보여줘야 하는 상황
        //    > '다시 묻지 않음'이 체크 X = 사용자가 거부만 한 상태
        //    > 이전에 이미 한 번 거부한 적이 있지만, 다시 물어볼 수는 있는 상태
        if (shouldShowRequestPermissionRationale(POST_NOTIFICATIONS)) return false

        // 4. 그 외만 권한을 창이 뜨는 상황
        return true
    }
    
    override fun onSetup() {
        super.onSetup()
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
    }
    
    /**
     * Also decides the branch in navigateAfterDelay, so one preference read controls both the
     * remote-config mode and whether login happens.
     */
    private fun shouldActivateConfig(): Boolean {
        // 튜토리얼을 안 봤으면 Activate
        // 봤으면 Fetch & Activate
        return UserPreferences.getInstance().isIntroTutorialFinished() == false
    }
    
    private fun logScreenResolution() {
        try {
            val displayMetrics = resources.displayMetrics
            // Pixels are converted to dp by dividing by density, so 1080 px at density 2.625 logs
            // a width of 411.
            val width = displayMetrics.widthPixels.toFloat() / displayMetrics.density
            val height = displayMetrics.heightPixels.toFloat() / displayMetrics.density
            val dpi = displayMetrics.densityDpi
            AppLog.d("USER RESOLUTION : ${width.toInt()} x ${height.toInt()} / $dpi")
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    /**
     * Starts the login whose result arrives on dialogState, then records the request time for
     * checkLocalTimeSync and clears the stored user id.
     */
    private fun startSplashFlow() {
        val uuid = UserPreferences.getInstance().getHashedDeviceId(this)
        viewModel.login(uuid)
        requestTime = System.currentTimeMillis()
        AppGlobalApplication.getInstance().clearUserId()
    }
    
    /**
     * Either path ends this step: the walkthrough screen after 300 ms, or an immediate login
     * without any delay.
     */
    private fun navigateAfterDelay() {
        // 튜토리얼 미시청 - 300ms 후 튜토리얼 화면으로 이동
        if (shouldActivateConfig()) {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivity(AppIntents.walkthroughIntent(this))
                overridePendingTransition(0, 0)
                finish()
            }, 300)
            return
        }

        // 튜토리얼 시청 완료 - 바로 로그인
        startSplashFlow()
    }
    
    /**
     * Any exception, including from the settings reads, is logged and ignored, so the time check
     * never blocks the flow.
     */
    private fun checkLocalTimeSync(serverTime: Date) {
        try {
            // Positive when the device clock is ahead of the server.
            val diff = System.currentTimeMillis() - serverTime.time
            // The time from startSplashFlow until this check runs, reported beside the clock
            // difference.
            val networkTime = System.currentTimeMillis() - requestTime
            
            val autoTime = Settings.System.getString(contentResolver, Settings.System.AUTO_TIME)
            val autoTimeZone = Settings.System.getString(contentResolver, Settings.System.AUTO_TIME_ZONE)
            val timeZoneOffset = TimeZone.getDefault().rawOffset
            
            // For example, a diff of -90,000 ms has an absolute value above 60,000, so the event
            // is logged together with the auto-time settings and the raw zone offset.
            if (Math.abs(diff) > 60 * 1000) { // 1분 이상 차이
                val params = "local time is not match server time : diff:" +
                        diff + ", networkTime:" + networkTime + ", autoTime:" +
                        autoTime + ", autoTimeZone:" + autoTimeZone + ", timeZoneOffset" + timeZoneOffset
                AppLog.d(params)
                Analytics.logEventWithParams(
                    Analytics.EventName.SPLASH_CHECK_LOCAL_SERVER_TIME_DIFF,
                    mapOf(Analytics.ParamKey.PARAMS to params)
                )
            }
        } catch (e: Exception) {
            AppLog.e(e)
        }
    }

    /**
     * 푸시 알림 인텐트 처리 및 클릭 로그 전송
     */
    private fun handlePushIntent(intent: Intent) {
        // Tracking happens only when the launch flag extra equals "Y". The push screen view is
        // recorded first, then at most one transition.
        val pushLaunchFlag = intent.getStringExtra(AppIntents.pushLaunchFlag)
        if ("Y" == pushLaunchFlag) {
            val eventId = intent.getStringExtra(AppIntents.eventId)
            
            AnalyticsTracker.trackScreen(HomeSection.PUSH.value)
            
            // A usable event id, not empty and not "None", gives a remote-sourced transition to
            // the product home with that id.
            if (!eventId.isNullOrEmpty() && "None" != eventId) {
                // 마케팅용 푸시 클릭
                AnalyticsTracker.trackTransition(
                    StartPoint(SectionTypes.DataSource.REMOTE.value),
                    EndPoint(HomeSection.PRODUCT_HOME.value, eventId),
                    ActionType.CLICK
                )
            } else {
                // 마케팅용 푸시 클릭
                val productId = ProductIdParser.extractProductId(intent.data.toString())
                // Without an event id the product id is parsed from the intent URI, and nothing
                // more is tracked when that yields an empty result.
                if (!productId.isNullOrEmpty()) {
                    AnalyticsTracker.trackTransition(
                        StartPoint(SectionTypes.DataSource.LOCAL.value),
                        EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                        ActionType.CLICK
                    )
                }
            }
        }
    }
}
