/*
 * Runs the account screen in one of several modes taken from an int intent extra: connect,
 * forced-update connect, connect-change, guest sign-in and sign-in. The user can authenticate by
 * email and password or through Facebook, Twitter or Google, and the resulting credentials or
 * provider token are sent to the server through ApiClient. onCreate first wires shared click
 * relays, then the mode setup replaces some of those listeners with dialog-wrapped versions. Each
 * provider flow records loginPlatform before it starts so onActivityResult can route the returned
 * intent to the right handler. On success, account data is written into AccountManager and
 * UserManager, and the screen then finishes, opens the profile screen or restarts the app.
 */
package com.telnelor.fr.kotlin.activity.account

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import network.ApiClient
import network.ApiClient.ErrorCode
import api.ApiRequest
import com.google.android.gms.tasks.Task
import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.view.ClearableEditText
import analytics.AccountManager
import com.telnelor.fr.account.SignInType
import app.account.keys.AuthProvider
import com.telnelor.fr.manager.AppManager
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import com.telnelor.fr.util.StringUtils
import device.DeviceUtil
import org.json.JSONObject
import screen.AccountScreen
import twitter.TwitterLoginHelper
import ui.ViewIds
import java.util.HashMap

/**
 * Most views are looked up by ViewIds on every use instead of being cached, so each handler always
 * acts on the current view and its current listener.
 */
class AccountActivity : AccountBaseActivity() {
    /**
     * The only request code passed to startActivityForResult; onActivityResult never compares it
     * and routes results by loginPlatform instead.
     */
    private val requestCode = 100
    /**
     * Set just before a provider flow starts (the Facebook LoginButton click, startTwitterLogin,
     * startGoogleSignIn) and never cleared; while null, onActivityResult ignores results.
     */
    private var loginPlatform: AuthProvider? = null
    /**
     * Chooses the screen layout in onCreate, the SNS endpoint in requestSnsLogin and the follow-up
     * in onSnsLoginSuccess and onScreenInfoLoaded.
     */
    private var actionType: SignInType? = null
    private var twitterLogin: TwitterLoginHelper? = null
    private var facebookCallbackManager: CallbackManager? = null
    /**
     * Kept only so onDestroy can cancel it; a later requestScreenInfo call overwrites it, so only
     * the newest request is cancelled.
     */
    private var screenInfoRequest: ApiRequest? = null
    /**
     * Same role for the SNS request; each requestSnsLogin overwrites the previous handle.
     */
    private var snsLoginRequest: ApiRequest? = null
    /**
     * Set in onScreenInfoLoaded before it calls setupSignInMode again, which stops that method
     * from requesting screen info a second time and looping.
     */
    private var screenInfoLoaded = false
    /**
     * Everything here runs on creation; the mode-specific setup at the end must come after the
     * generic listener wiring below.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        // 액션타입
        actionType = SignInType.fromValue(intent.getIntExtra(IntentFactory.EXTRA_ACTION_TYPE, 0))

        (findViewById<View>(ViewIds.txt_connect_mode_description_title) as TextView).text = Html.fromHtml(getString(R.string.account_login_activity_connect_mode_description_title))

        // These four calls attach generic listeners first; the mode setup further down calls
        // setOnClickListener again on btn_facebook, btn_twitter, btn_google, btn_email or
        // btn_submit, and because a view keeps only its last listener, the mode versions win.
        // Swapping this order would drop the confirmation dialogs.
        setupEmailForm()
        setupFacebookLogin()

        setupConnectButtons()
        setupSnsButtons()

        // 어카운트 액티비티 로그인 액티비티 닫기 이벤트 등록
        NotificationCenter.getInstance().addObserver("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE", this, object : Handler() {
            override fun handleMessage(message: Message) {
                // Skips finish when the activity is already closing, so a repeated notification
                // does nothing.
                if (isFinishing) {
                    return
                }
                try {
                    finish()
                } catch (e: Exception) {
                    AppLog.w(e)
                }
            }
        })

        // Both connect variants share one layout and differ only after a successful link in
        // onSnsLoginSuccess.
        when (actionType) {
            SignInType.CONNECT -> setupConnectMode()
            SignInType.CONNECT_FOR_FORCE_UPDATE -> setupConnectMode()
            SignInType.CONNECT_CHANGE -> setupConnectChangeMode()
            SignInType.GUEST_SIGNIN -> setupLoginMode()
            SignInType.SIGNIN -> setupSignInMode()
            else -> {
                // Unknown or null action types are logged, reported to analytics and shown as a
                // generic error before the screen closes.
                AppLog.d("The AccountActionType is mismatch")
                Analytics.logEventWithParams(EventName.ACCOUNT_ACTION_TYPE_NOT_MATCH)
                showErrorRes(R.string.common_error_message)
                finish()
            }
        }
    }

    /**
     * Cancels pending Volley requests so their listeners, which touch views and call finish, are
     * not delivered after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 액티비티 이벤트 해지
        NotificationCenter.getInstance().removeObserver("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE", this)

        // 남은 통신 캔슬
        if (screenInfoRequest != null) {
            screenInfoRequest!!.cancel()
        }
        if (snsLoginRequest != null) {
            snsLoginRequest!!.cancel()
        }
    }

    /**
     * 로그인모드로 이메일 폼을 설정
     */
    private fun setupLoginMode() {
        // 타이틀 바설정
        val actionBar = J()
        // This mode shows the login and sign-in panels and hides the connect ones. Every provider
        // and email button is rebound so it first shows a confirmation dialog; only the dialog's
        // positive callback continues into the same path as before (hidden LoginButton click,
        // startTwitterLogin, startGoogleSignIn or a btn_email_cta click). This mode never requests
        // screen info.
        actionBar?.x("")

        // 로그인버튼 모드
        (findViewById<View>(ViewIds.layout_login_panel) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.layout_sign_in_panel) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.layout_connect_change) as LinearLayout).visibility = View.GONE

        // 그외 숨기기
        (findViewById<View>(ViewIds.layout_connect) as LinearLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.layout_sign_in_info) as LinearLayout).visibility = View.GONE

        // 페이스북 로그인
        (findViewById<View>(ViewIds.btn_facebook) as Button).setOnClickListener { view: View? ->
            showConfirmDialog(
                getString(R.string.account_login_activity_outside_login_warning_popup_message),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                true
            ) { (findViewById<View>(ViewIds.btn_facebook_login) as LoginButton).performClick() }
        }

        // 트위터 로그인
        (findViewById<View>(ViewIds.btn_twitter) as Button).setOnClickListener { view: View? ->
            showConfirmDialog(
                getString(R.string.account_login_activity_outside_login_warning_popup_message),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                true
            ) { startTwitterLogin() }
        }

        // 구글 로그인
        (findViewById<View>(ViewIds.btn_google) as Button).setOnClickListener { view: View? ->
            showConfirmDialog(
                getString(R.string.account_login_activity_outside_login_warning_popup_message),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                true
            ) { startGoogleSignIn() }
        }

        // 이메일 로그인
        (findViewById<View>(ViewIds.btn_email) as Button).setOnClickListener { view: View? ->
            showConfirmDialog(
                getString(R.string.account_login_activity_outside_login_warning_popup_message),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                true
            ) { (findViewById<View>(ViewIds.btn_email_cta) as Button).performClick() }
        }
    }

    /**
     * 가입모드로 이메일 폼을 설정
     */
    private fun setupSignInMode() {
        // Pins the type so requestSnsLogin uses accSnsSignin and onSnsLoginSuccess takes the
        // sign-in branch; onScreenInfoLoaded also calls this method again for SIGNIN.
        actionType = SignInType.SIGNIN
        // 타이틀 설정
        val actionBar = J()
        actionBar?.w(R.string.account_login_activity_title)

        // 이메일 가입폼 활성화
        (findViewById<View>(ViewIds.layout_login_panel) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.layout_sign_in_panel) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.layout_connect_change) as LinearLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.layout_connect) as LinearLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.layout_sign_in_info) as LinearLayout).visibility = View.VISIBLE

        // 텍스트
        (findViewById<View>(ViewIds.txt_description) as TextView).setText(R.string.account_login_sign_in_desc)
        (findViewById<View>(ViewIds.btn_submit) as Button).setText(R.string.account_submit_login_button)

        // 코인 값의 합으로 정보 설정
        val coinCount = UserManager.getInstance().coinCount + UserManager.getInstance().pointCount
        // The displayed total is coins plus points; for example 30 coins and 20 points are
        // formatted into the header string as 50.
        val coinInfo: StringBuilder = StringBuilder()

        // String.format uses the default locale, so digit grouping in the number follows the
        // device settings.
        coinInfo.append(String.format(getString(R.string.payment_product_ticket_info_activity_header_my_coin_info), coinCount))

        (findViewById<View>(ViewIds.txt_my_coin_info) as TextView).text = coinInfo.toString()

        // 페이스북 가입
        (findViewById<View>(ViewIds.btn_facebook) as Button).setOnClickListener { view: View? ->
            showLoginWarningDialog(
                getString(R.string.account_login_activity_login_warning_popup_message_for_inside),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label_ok),
                true, false, null, { (findViewById<View>(ViewIds.btn_facebook_login) as LoginButton).performClick() }, null
            )
        }

        // 트위터 가입
        (findViewById<View>(ViewIds.btn_twitter) as Button).setOnClickListener { view: View? ->
            showLoginWarningDialog(
                getString(R.string.account_login_activity_login_warning_popup_message_for_inside),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label_ok),
                true, false, null, { startTwitterLogin() }, null
            )
        }

        // 구글 가입
        (findViewById<View>(ViewIds.btn_google) as Button).setOnClickListener { view: View? ->
            showLoginWarningDialog(
                getString(R.string.account_login_activity_login_warning_popup_message_for_inside),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label_ok),
                true, false, null, { startGoogleSignIn() }, null
            )
        }

        // 이메일 계정가입
        (findViewById<View>(ViewIds.btn_submit) as Button).setOnClickListener { v: View? ->
            showLoginWarningDialog(
                getString(R.string.account_login_activity_login_warning_popup_message_for_inside),
                getString(R.string.account_login_activity_outside_login_warning_popup_negative_button_label),
                getString(R.string.account_login_activity_outside_login_warning_popup_positive_button_label_ok),
                true, false, null, { (findViewById<View>(ViewIds.btn_email_cta) as Button).performClick() }, null
            )
        }
        // Resets base-class state, then fetches screen info only once. The first pass sends the
        // request; onScreenInfoLoaded sets screenInfoLoaded and calls this method again, so the
        // second pass only rebinds listeners and refreshes the coin text. The btn_submit listener
        // above replaces the relay from setupEmailForm, so email sign-up also shows the warning
        // dialog before clicking btn_email_cta.
        resetState()
        if (!screenInfoLoaded) {
            requestScreenInfo()
        }
    }


    /**
     * 연동모드 일때 폼을 설정
     */
    private fun setupConnectMode() {
        // Connect mode shows only the login panel plus the connect block and rebinds btn_email to
        // open the next screen from IntentFactory instead of submitting the form.
        resetState()
        val actionBar = J()
        actionBar?.w(R.string.account_login_activity_connect_mode_title)
        (findViewById<View>(ViewIds.layout_login_panel) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.layout_sign_in_panel) as LinearLayout).visibility = View.GONE

        // 계정변경
        (findViewById<View>(ViewIds.layout_connect_change) as LinearLayout).visibility = View.GONE

        (findViewById<View>(ViewIds.layout_sign_in_info) as LinearLayout).visibility = View.GONE

        // 연결하기 (새계정)
        (findViewById<View>(ViewIds.layout_connect) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(ViewIds.txt_description) as TextView).setText(R.string.account_login_connect_desc)
        (findViewById<View>(ViewIds.btn_submit) as Button).setText(R.string.account_submit_connect_button)
        (findViewById<View>(ViewIds.btn_email) as Button).setOnClickListener { v: View? ->
            startActivity(
                IntentFactory.createNextIntent(
                    this@AccountActivity
                )
            )
        }
        // Always requests screen info; the CONNECT branch of onScreenInfoLoaded only shows event
        // text and never comes back here, so there is no loop.
        requestScreenInfo()
    }

    /**
     * 이메일 폼을 설정 (입력 및 연결버튼 콜백)
     */
    private fun setupEmailForm() {
        // 이메일 연결 박스
        (findViewById<View>(ViewIds.layout_email_box) as RelativeLayout).setOnClickListener { view: View? ->
            (findViewById<View>(
                ViewIds.btn_email
            ) as Button).performClick()
        }

        // 가입 및 변경모드 버튼
        (findViewById<View>(ViewIds.btn_submit) as Button).setOnClickListener { view: View? ->
            (findViewById<View>(
                ViewIds.btn_email_cta
            ) as Button).performClick()
        }

        // 입력항목과 훅 걸림
        val submit: Button = findViewById<View>(ViewIds.btn_submit) as Button
        // btn_submit and layout_email_box above are relays only: a click travels to btn_email_cta,
        // whose CTA listener below does the real work. Sign-in mode later swaps the btn_submit
        // relay for a dialog that ends in the same CTA click.
        setupValidation(submit, findViewById<View>(ViewIds.txt_email) as ClearableEditText, findViewById<View>(ViewIds.txt_password) as ClearableEditText)

        // 가입 및 연결
        setupCtaButton(findViewById<View>(ViewIds.btn_email_cta) as Button, object : AccountBaseActivity.AccountBaseButtonListener() {
            // Disables btn_submit first so repeated taps don't send duplicate sign-in requests;
            // EmailSigninApiErrorListener turns it back on, and on success the app restarts
            // instead.
            override fun onClick() {
                (findViewById<View>(ViewIds.btn_submit) as Button).isEnabled = false
                val email: String = (findViewById<View>(ViewIds.txt_email) as ClearableEditText).text.toString()
                val password: String = (findViewById<View>(ViewIds.txt_password) as ClearableEditText).text.toString()

                // The endpoint is chosen from AccountManager's account type, not from actionType,
                // so the email path can differ from the SNS path for the same screen.
                signInWithAccountType(AccountManager.getInstance().accountType, email, password)
            }

            // Reports enabled unconditionally, so this listener itself never blocks the CTA.
            override fun isEnabled(): Boolean {
                return true
            }
        })

        // 비밀번호 변경 이동처리
        (findViewById<View>(ViewIds.txt_password_change) as TextView).setOnClickListener { view: View? -> startActivity(IntentFactory.createPasswordIntent(this)) }
    }

    /**
     * 페이스북 로그인 설정
     */
    private fun setupFacebookLogin() {
        // 콜백설정
        facebookCallbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().m()
        (findViewById<View>(ViewIds.btn_facebook_login) as LoginButton).setOnClickListener { view: View? -> loginPlatform = AuthProvider.FACEBOOK }
        (findViewById<View>(ViewIds.btn_facebook_login) as LoginButton).setReadPermissions("public_profile")
        (findViewById<View>(ViewIds.btn_facebook) as Button).setOnClickListener { v: View? ->
            (findViewById<View>(
                ViewIds.btn_facebook_login
            ) as LoginButton).performClick()
        }
        (findViewById<View>(ViewIds.layout_facebook_box) as RelativeLayout).setOnClickListener { v: View? ->
            (findViewById<View>(
                ViewIds.btn_facebook
            ) as Button).performClick()
        }
        (findViewById<View>(ViewIds.layout_facebook) as LinearLayout).setOnClickListener { view: View? ->
            (findViewById<View>(
                ViewIds.btn_facebook_login
            ) as LoginButton).performClick()
        }

        // 로그인중인가?
        if (AccessToken.g() != null) {
            // Only logs; a token found at startup does not skip the login flow.
            AppLog.d("[Facebook Login OK]")
        }

        // 콜백설정
        LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
            // These callbacks run from facebookCallbackManager.onActivityResult, which
            // onActivityResult calls only when loginPlatform is FACEBOOK. That value is set by the
            // LoginButton's own click listener, and every Facebook entry point (box, layout,
            // btn_facebook or the mode dialogs) ends by clicking that button. A cancel is only
            // logged.
            override fun onCancel() {
                AppLog.i("Facebook App Login Cancel")
            }

            override fun onError(exception: FacebookException) {
                AppLog.d("Facebook App Login Error")
                // The exception text is sent to analytics; the user sees no message for a Facebook
                // error.
                Analytics.logEventWithParams(EventName.FACEBOOK_LOGIN_ERROR, hashMapOf(ParamKey.PARAMS to exception.toString()))
            }

            override fun onSuccess(loginResult: com.facebook.login.LoginResult) {
                AppLog.d("Facebook App Login Success")
                AppLog.d(loginResult.toString())

                val token = loginResult.a()
                token.j()
                // Facebook supplies no secret, so an empty string is passed and requestSnsLogin
                // leaves token_secret out of the parameters.
                requestSnsLogin(AuthProvider.FACEBOOK, token.token, "")
            }
        })
    }

    /**
     * The box and layout forward through performClick, which runs whatever listener btn_google
     * holds at click time, so they also get the mode dialogs that replace the direct
     * startGoogleSignIn below.
     */
    private fun setupSnsButtons() {
        // 구글 영역
        (findViewById<View>(ViewIds.layout_google_box) as RelativeLayout).setOnClickListener { v: View? -> (findViewById<View>(ViewIds.btn_google)as Button).performClick() }
        (findViewById<View>(ViewIds.layout_google) as LinearLayout).setOnClickListener { view: View? -> (findViewById<View>(ViewIds.btn_google)as Button).performClick() }

        // 구글
        (findViewById<View>(ViewIds.btn_google)as Button).setOnClickListener { view: View? ->
            startGoogleSignIn()
        }
    }

    /**
     * btn_twitter and layout_twitter start the login directly, and the box forwards to
     * btn_twitter. Mode setup later rebinds only btn_twitter, so the layout keeps calling
     * startTwitterLogin without a dialog.
     */
    private fun setupConnectButtons() {
        // 트위터
        (findViewById<View>(ViewIds.btn_twitter) as Button).setOnClickListener { view: View? -> startTwitterLogin() }
        (findViewById<View>(ViewIds.layout_twitter) as LinearLayout).setOnClickListener { v: View? -> startTwitterLogin() }
        (findViewById<View>(ViewIds.layout_twitter_box) as RelativeLayout).setOnClickListener { v: View? -> (findViewById<View>(ViewIds.btn_twitter)as Button).performClick() }
    }

    /**
     * 계정변경 모드의 화면을 설정한다 (로그인상태에서의 연동)
     */
    private fun setupConnectChangeMode() {
        // 타이틀설정
        val actionBar = J()
        // Connect-change mode neither resets state nor requests screen info; it only swaps panels
        // and binds the email connect row.
        actionBar?.w(R.string.account_login_activity_connect_change_mode_title)

        // 다른로그인 패널 숨기기
        (findViewById<View>(ViewIds.layout_login_panel) as LinearLayout).visibility = View.GONE

        // 그 외 패널 숨기기
        (findViewById<View>(ViewIds.layout_sign_in_panel) as LinearLayout).visibility = View.GONE

        // 계정변경
        (findViewById<View>(ViewIds.layout_connect_change) as LinearLayout).visibility = View.VISIBLE
        val nextView = (findViewById<View>(ViewIds.layout_email_connect) as LinearLayout)
        // The email connect row appears only when AccountManager reports no email yet, and tapping
        // it opens the next screen from IntentFactory.
        nextView.visibility = if (AccountManager.getInstance().isEmailSet) View.GONE else View.VISIBLE
        nextView.setOnClickListener { v: View? -> startActivity(IntentFactory.createNextIntent(this@AccountActivity)) }
    }

    /**
     * 서버 응답의 멘트(time_saving_event_text)를 받아서 설정
     */
    private fun showDalriVanEvent(`object`: JSONObject) {
        // Reads data.time_saving_event_text from the screen-info response. The isNull check
        // matters because org.json's optString turns a JSON null into the text "null". For
        // example, a missing data object, a null value or "" all leave message null and hide the
        // view, while any other text is shown.
        val dataObject = `object`.optJSONObject("data")
        var message: String? = null
        if (dataObject != null) {
            val isValidValue = dataObject.has("time_saving_event_text") && !dataObject.isNull("time_saving_event_text") &&
                    !StringUtils.isEmpty(dataObject.optString("time_saving_event_text"))
            val dataObjectIfIsValid = if (isValidValue) dataObject else null
            if (dataObjectIfIsValid != null) {
                message = dataObjectIfIsValid.optString("time_saving_event_text")
            }
        }

        (findViewById<View>(ViewIds.txt_time_saving_event)as TextView).visibility = if (message == null) View.GONE else View.VISIBLE
        (findViewById<View>(ViewIds.txt_time_saving_event) as TextView).text = message
    }

    /**
     * 트위터로 로그인 시도
     */
    private fun startTwitterLogin() {
        // A new helper is created on every attempt and kept in twitterLogin so onActivityResult
        // can forward the result to it.
        loginPlatform = AuthProvider.TWITTER
        twitterLogin = TwitterLoginHelper(object : TwitterLoginHelper.Callback {
            override fun onSuccess(authToken: String, secretToken: String) {
                // Twitter supplies both tokens, so token_secret is included in the server request.
                requestSnsLogin(AuthProvider.TWITTER, authToken, secretToken)
            }

            override fun onError(exception: Exception?) {
                // A null exception is dropped without logging or a message.
                if (exception != null) {
                    AppLog.e(exception)
                    Analytics.logEventWithParams(EventName.TWITTER_LOGIN_ERROR, hashMapOf(ParamKey.PARAMS to exception.toString()))
                    showErrorMessage(getString(R.string.common_error_message))
                }
            }
        })
        twitterLogin!!.login(this)
    }

    /**
     * 화면에 필요한 정보를 호출합니다.
     */
    @Synchronized
    private fun requestScreenInfo() {
        // The request is tagged with this activity's name under the "activity" key. @Synchronized
        // locks on the activity instance, and the returned handle is stored for cancellation.
        val params = HashMap<String, String?>()
        params["activity"] = "AccountActivity"
        screenInfoRequest = ApiClient.getInstance().userMypage(params, { `object` -> onScreenInfoLoaded(`object`) }) { error -> onScreenInfoError(error) }
    }

    /**
     * 화면에 필요한 정보를 불러왔을 때
     */
    private fun onScreenInfoLoaded(`object`: JSONObject) {
        AppLog.v(`object`.toString())
        // Must be set before setupSignInMode is called below, otherwise that call would send
        // another request.
        screenInfoLoaded = true

        // 정산된 유저 데이터
        AccountManager.getInstance().setAccountData(`object`)
        try {
            // When the stored account data names any of the four providers, the loading overlay
            // stays visible and the screen closes after message 560. Any other value just hides
            // the loading view. Exceptions here are only logged, and the actionType handling below
            // still runs in every case.
            when (AccountManager.getInstance().loginPlatform) {
                AuthProvider.FACEBOOK, AuthProvider.TWITTER, AuthProvider.GOOGLE, AuthProvider.EMAIL -> {
                    setLoadingVisible(View.VISIBLE)
                    showMessage(getString(R.string.account_error_message_560)) { finish() }
                }
                else -> hideLoading()
            }
        } catch (e: Exception) {
            AppLog.w(e)
        }

        // 액션 타입에 따라 그 외 화면 처리
        when (actionType) {
            // CONNECT and CONNECT_FOR_FORCE_UPDATE show the optional event text. SIGNIN rebuilds
            // its form with the loaded data and hides loading. The other types never request
            // screen info.
            SignInType.CONNECT, SignInType.CONNECT_FOR_FORCE_UPDATE -> showDalriVanEvent(`object`)
            SignInType.SIGNIN -> {
                setupSignInMode()
                hideLoading()
            }
            else -> {
            }
        }
    }

    /**
     * 스크린정보를 불러오지 못했을 때
     */
    private fun onScreenInfoError(error: VolleyError) {
        // Any load failure is logged and reported, the loading overlay stays, and the screen
        // closes once the message is dismissed.
        val message = error.toString()
        AppLog.d(message)
        Analytics.logEventWithParams(EventName.USER_MYPAGE_ERROR, hashMapOf(ParamKey.PARAMS to message))
        setLoadingVisible(View.VISIBLE)
        showMessage(getString(R.string.common_error_message)) { finish() }
    }

    private fun startGoogleSignIn() {
        // Set before the intent is launched, so the returned result is handled by
        // handleGoogleSignInResult.
        loginPlatform = AuthProvider.GOOGLE

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppGlobalApplication.getAppApplication().getString(R.string.google_oauth2_client_id))
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        val googleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = googleSignInClient.signInIntent
        // When a previously signed-in Google account is cached, the user chooses in a dialog
        // between signing out first and signing in again right away. Without a cached account the
        // picker is launched at once.
        val googleAccount = GoogleSignIn.getLastSignedInAccount(this)
        if (googleAccount != null) {
            showLogoutDialog(
                    getString(R.string.account_login_activity_outside_logout_warning_popup_message),
                    getString(R.string.account_login_activity_outside_logout_warning_popup_positive_button_label),
                    getString(R.string.account_login_activity_outside_logout_warning_popup_negative_button_label),
                    false,
                    true,
                    { signOutThenSignIn(googleSignInClient, signInIntent) }) { startSignInIntent(signInIntent) }
        } else {
            launchForResult(signInIntent)
        }
    }

    /**
     * 서버연동으로 로긴합니다.
     */
    private fun signInWithAccountType(type: SignInType, email: String, password: String) {
        // Only GUEST_SIGNIN goes to the guest endpoint; SIGNIN and every other type use the plain
        // email sign-in.
        when (type) {
            SignInType.GUEST_SIGNIN -> emailSigninGuest(email, password)
            SignInType.SIGNIN -> emailSignin(email, password)
            else -> emailSignin(email, password)
        }
    }

    /**
     * Launches the sign-in intent directly after the call on the client, without waiting on
     * anything that call returns.
     */
    private fun signOutThenSignIn(googleSignInClient: GoogleSignInClient, signInIntent: Intent) {
        googleSignInClient.D()
        launchForResult(signInIntent)
    }

    /**
     * 소셜 계정 연결 및 로그인 시도
     */
    private fun requestSnsLogin(platform: AuthProvider, token: String, secretToken: String) {
        // Shows progress, then builds the request. The token always passes through
        // getEncryptParam, and token_secret is added only when non-empty (only Twitter supplies
        // one). GUEST_SIGNIN also sends an encrypted UUID and the SSAID passed through
        // getEncryptMD5, SIGNIN uses accSnsSignin, and every connect type uses accSnsConnect.
        showProgress(null, -1)
        val successListener = Response.Listener<JSONObject> { `object` -> onSnsLoginSuccess(`object`) }
        val errorListener = Response.ErrorListener { error -> onSnsSigninError(error) }
        val params = HashMap<String?, String?>()
        params["sns_platform"] = platform.value
        params["token"] = AppManager.getInstance().getEncryptParam(token)
        if (StringUtils.isEmpty(secretToken) == false) {
            params["token_secret"] = AppManager.getInstance().getEncryptParam(secretToken)
        }

        when (actionType) {
            SignInType.GUEST_SIGNIN -> {
                // uuid
                params["uuid"] = UserManager.getInstance().getEncryptUUID(UserManager.getInstance().getUUID(this))
                // aoid
                params["aoid"] = AppManager.getInstance().getEncryptMD5(DeviceUtil.getSSAID(this))
                snsLoginRequest = ApiClient.getInstance().accSnsSigninGuestMode(params, successListener, errorListener)
            }
            SignInType.SIGNIN -> snsLoginRequest = ApiClient.getInstance().accSnsSignin(params, successListener, errorListener)
            else -> snsLoginRequest = ApiClient.getInstance().accSnsConnect(params, successListener, errorListener)
        }
    }

    private fun launchForResult(intent: Intent) {
        // Every launch uses the same request code; only loginPlatform tells results apart.
        startActivityForResult(intent, requestCode)
    }

    private fun startSignInIntent(signInIntent: Intent) {
        launchForResult(signInIntent)
    }

    /**
     * SNS 로그인에 성공하고 서버에 요청하는 것 성공시 실행됩니다
     */
    private fun onSnsLoginSuccess(`object`: JSONObject) {
        // The full response is logged before being stored.
        AppLog.d(`object`.toString())

        // 서버연동일 경우 대기 처리 해제
        hideProgress()
        // Clearing first keeps fields from the previous account from surviving if the new response
        // lacks them.
        AccountManager.getInstance().clear()
        AccountManager.getInstance().setAccountData(`object`)
        when (actionType) {
            // After a plain connect, the main screen is opened on the profile tab only when the
            // user is not yet SNS-linked, then this screen closes.
            SignInType.CONNECT -> showMessage(getString(R.string.account_login_activity_connect_succeed_message)) {
                if (!UserManager.getInstance().isSnsLinked()) {
                    startActivity(IntentFactory.createMainIntent(this@AccountActivity).putExtra(IntentFactory.EXTRA_TARGET_SCREEN, AccountScreen.ACCOUNT_PROFILE.value))
                }
                finish()
            }
            SignInType.CONNECT_FOR_FORCE_UPDATE -> showMessage(getString(R.string.account_login_activity_connect_succeed_message)) { finish() }
            // Connect-change mirrors that: already linked just closes, otherwise the profile tab
            // is opened first.
            SignInType.CONNECT_CHANGE -> if (UserManager.getInstance().isSnsLinked()) {
                showMessage(getString(R.string.account_login_activity_connect_change_succeed_message)) { finish() }
            } else {
                showMessage(getString(R.string.account_login_activity_connect_change_succeed_message)) {
                    startActivity(IntentFactory.createMainIntent(this@AccountActivity).putExtra(IntentFactory.EXTRA_TARGET_SCREEN, AccountScreen.ACCOUNT_PROFILE.value))
                    finish()
                }
            }
            // Sign-in marks the user logged in and registered, persists that, then restarts the
            // app after the message so the whole app reloads under the new account.
            SignInType.SIGNIN, SignInType.GUEST_SIGNIN -> {
                UserManager.getInstance().setLoggedIn(true)
                UserManager.getInstance().setRegistered(true)
                UserManager.getInstance().save()
                showMessage(getString(R.string.account_login_activity_login_succeed_message)) { restartApp() }
            }
            else -> {
            }
        }
        LoginManager.getInstance().m()
    }


    /**
     * SNS 로그인 후 서버 요청이 실패했을 때 실행됩니다
     */
    private fun onSnsSigninError(error: VolleyError) {
        // The error is logged and reported, progress is hidden, and AccountManager decides what
        // the user sees. No button is re-enabled here.
        AppLog.e(error)
        Analytics.logEventWithParams(EventName.SNS_ACCOUNT_USER_SIGNIN_ERROR, hashMapOf(ParamKey.PARAMS to error.toString()))
        hideProgress()
        AccountManager.getInstance().handleError(error)
        LoginManager.getInstance().m()
    }

    /**
     * The email is sent as typed and the password passes through getEncryptParam. The request is
     * handed to the base class's addRequest instead of a field here.
     */
    private fun emailSignin(email: String, password: String) {
        val params = HashMap<String?, String?>()
        params["email"] = email
        params["password"] = AppManager.getInstance().getEncryptParam(password)
        val request = ApiClient.getInstance().accEmailSignin(params, EmailSigninApiSuccessListener(), EmailSigninApiErrorListener())
        addRequest(request)
    }

    /**
     * Same as emailSignin, plus the encrypted UUID and getEncryptMD5 SSAID that the guest SNS
     * request also sends.
     */
    private fun emailSigninGuest(email: String, password: String) {
        val params = HashMap<String?, String?>()
        params["email"] = email
        params["password"] = AppManager.getInstance().getEncryptParam(password)
        params["uuid"] = UserManager.getInstance().getEncryptUUID(UserManager.getInstance().getUUID(this))
        params["aoid"] = AppManager.getInstance().getEncryptMD5(DeviceUtil.getSSAID(this))
        val request = ApiClient.getInstance().accEmailSigninGuestMode(params, EmailSigninApiSuccessListener(), EmailSigninApiErrorListener())
        addRequest(request)
    }

    private fun restartApp() {
        // Used after SNS sign-in; the email path restarts through its own listener.
        AppGlobalApplication.restart()
    }

    /**
     * Results are routed by the last provider started, not by requestCode. Once Google has been
     * tried, for example, any later result also goes to the Google handler until another provider
     * sets loginPlatform.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (loginPlatform) {

            // 페이스북 로그인 콜백
            AuthProvider.FACEBOOK -> if (facebookCallbackManager != null) {
                // Feeding the result to the callback manager is what triggers the Facebook
                // callbacks registered in setupFacebookLogin.
                facebookCallbackManager!!.onActivityResult(requestCode, resultCode, data)
            }

            // 트위터 콜백
            AuthProvider.TWITTER -> if (twitterLogin != null) {
                twitterLogin!!.onActivityResult(requestCode, resultCode, data)
            }

            // 구글로그인 콜백
            AuthProvider.GOOGLE -> {
                // The Google result is read from the returned intent and handled right away.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                handleGoogleSignInResult(task)
            }
            else -> {
            }
        }
    }

    /**
     * 구글로 로그인하고 돌아오면 이 함수가 실행됩니다.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // A failed task surfaces as ApiException, whose status code is only logged. A null token
        // ends silently, so in both cases the user sees no message.
        try {
            val account = completedTask.m(ApiException::class.java)
            val token = account.W()

            // 로딩
            if (token != null) {
                requestSnsLogin(AuthProvider.GOOGLE, token, "")
            }
        } catch (e: ApiException) {
            AppLog.d("[Google] signInResult:failed code = " + e.statusCode)
        }
    }

    /**
     * 이메일 가입 성공시 이 결과로 로그인 처리
     */
    private inner class EmailSigninApiSuccessListener : AccountBaseActivity.AccountBaseSuccessListener() {
        /**
         * The base handler runs first, then the user is marked logged in and registered, the
         * account data is replaced and saved, and the app restarts after the completion message.
         */
        override fun onResponse(`object`: JSONObject) {
            super.onResponse(`object`)
            UserManager.getInstance().setLoggedIn(true)
            AccountManager.getInstance().clear()
            AccountManager.getInstance().setAccountData(`object`)
            UserManager.getInstance().setRegistered(true)
            UserManager.getInstance().save()

            // 가입성공 메세지 후 재시작처리
            showMessageRes(R.string.account_email_login_complete) { restartAppAfterLogin() }
        }

        /**
         * Restarts the app just as restartApp does.
         */
        private fun restartAppAfterLogin() {
            AppGlobalApplication.restart()
        }
    }

    /**
     * ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED is handed to the base listener when it is built; how
     * the base uses it is decided there.
     */
    private inner class EmailSigninApiErrorListener() : AccountBaseActivity.AccountBaseErrorListener(ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED) {
        /**
         * The base handler runs first, then btn_submit is re-enabled, undoing the disable in the
         * CTA onClick so the user can retry.
         */
        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            (findViewById<View>(ViewIds.btn_submit) as Button).isEnabled = true
            // Invalid, already-used or carrier-domain emails move focus to the email field, and
            // password validation errors move it to the password field. Email authentication
            // required is passed to AccountManager, and any other code gets only the base
            // handling.
            when (errorCode()) {
                ErrorCode.ACCOUNT_EMAIL_INVALID -> (findViewById<View>(ViewIds.txt_email) as ClearableEditText).requestFocus()
                ErrorCode.ACCOUNT_EXISTS_ALREADY -> (findViewById<View>(ViewIds.txt_email) as ClearableEditText).requestFocus()
                ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> (findViewById<View>(ViewIds.txt_password) as ClearableEditText).requestFocus()
                ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN -> (findViewById<View>(ViewIds.txt_email) as ClearableEditText).requestFocus()
                ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED -> AccountManager.getInstance().handleError(error)
                else -> {
                }
            }
        }
    }
}
