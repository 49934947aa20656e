/*
 * Runs the sign-in, guest sign-in, account connect and connect-change screens, picking one from
 * the SignInType code in the launching intent and showing either inline views or a fragment.
 * Button clicks go to the view model, whose loginProvider flow comes back to observeLoginEvent and
 * starts Google sign-in, the Facebook login button or the email submit. snsPlatform records which
 * provider is in progress so onActivityResult can pass the result to the matching SDK. A provider
 * token goes through requestSnsLogin, and email credentials through signInWithEmail or
 * registerWithEmail, to an endpoint chosen by the flow. On success the stored user info is
 * replaced and the activity then finishes or restarts the app, while the myPageState flow drives
 * the connect description pager.
 */
package com.telnelor.fr.account

import analytics.AccountManager
import analytics.Analytics
import analytics.AppIntents
import analytics.DeviceInfo
import analytics.NotificationCenter
import analytics.UserPreferences
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.PageType
import databinding.AccountActivityBinding
import app.binding.LottieBinding
import app.account.keys.AuthProvider
import kotlinx.coroutines.launch
import network.ApiClient
import app.network.TaggedJsonRequest
import org.json.JSONObject
import res.AppResourceIds
import app.ui.FadePageTransformer
import utils.LocaleUtil
import bl.AppLog
import app.common.utils.TextUtil

class AccountActivity : BaseAccountEmailActivity() {

    private val viewModel: AccountActivityViewModel by viewModels()
    private lateinit var binding: AccountActivityBinding

    /**
     * Provider chosen most recently through the view model. onActivityResult reads it to decide
     * whether the result belongs to the Facebook callback manager or to Google sign-in.
     */
    private var snsPlatform: AuthProvider? = null
    /**
     * Read once from the intent in onCreate. Almost every branch below checks it: which screen is
     * shown, which endpoint is called, what happens after success and which analytics event is
     * logged.
     */
    private var accountActionType: SignInType? = null
    /**
     * Created in initFacebookLogin, which runs in onCreate before any early return, so the
     * non-null assertion in onDestroy holds.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Holds only the latest SNS login request so onDestroy can cancel it. Email requests are
     * handed to addPendingRequest instead.
     */
    private var loginRequest: TaggedJsonRequest? = null
    /**
     * Passed to startActivityForResult. onActivityResult does not compare it, because routing
     * depends on snsPlatform.
     */
    private val requestCode: Int = 0x64

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AccountActivityBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // An extra that is missing arrives as 0. Any code that fromCode does not map to a handled
        // type falls into the else branch below.
        accountActionType = SignInType.fromCode(this.intent.getIntExtra(AppIntents.accountApiMethodType, 0))

        // These three init calls run before the screen is chosen. The show methods that follow can
        // therefore replace their click listeners, and showSignInScreen does this for
        // facebookButton, signUpConnectButton and emailSignInButton.
        initEmailLoginButton()
        initFacebookLogin()
        initSignUpButtons()

        // Another component can close this screen by posting this event. The handler is created
        // here on the main thread, so finish runs there. The isFinishing check skips a second
        // finish when the activity is already closing.
        NotificationCenter.getInstance().addObserver("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                if (isFinishing) {
                    return
                }
                try {
                    finish()
                } catch (exception: Exception) {
                    AppLog.recordThrowable(exception)
                }
            }
        })

        // CONNECT and CONNECT_FOR_FORCE_UPDATE share one screen and differ only after a successful
        // SNS login.
        when (accountActionType) {
            SignInType.GUEST_SIGNIN -> showGuestSignInScreen()
            SignInType.SIGNIN -> showSignInScreen()
            SignInType.CONNECT, SignInType.CONNECT_FOR_FORCE_UPDATE -> showConnectScreen()
            SignInType.CONNECT_CHANGE -> showConnectChangeScreen()
            else -> {
                AppLog.debug("The AccountActionType is mismatch")
                Analytics.logEventWithParams(event = Analytics.EventName.ACCOUNT_ACTION_TYPE_NOT_MATCH)
                showProgress(AppResourceIds.StringRes.messageRequestError)
                finish()
                return
            }
        }

        observeLoginEvent()
        observeUpdateMyPageInfoEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same event name and owner as the addObserver call in onCreate.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE", this)
        binding.facebookLoginButton.unregisterCallback(callbackManager!!)
        loginRequest?.cancel()
    }

    /**
     * Hides the inline sign-in and connect views and adds AccountGuestSignInFragment to the
     * container, which then takes up the screen.
     */
    private fun showGuestSignInScreen() {
        supportActionBar?.hide()
        binding.signInContent.visibility = View.GONE
        binding.signInFooter.visibility = View.GONE
        binding.connectLayout.root.visibility = View.GONE
        binding.fragmentContainer.visibility = View.VISIBLE

        supportFragmentManager
                .beginTransaction()
                .add(AppResourceIds.ResourceIds.fragmentContainer, AccountGuestSignInFragment())
                .commit()
    }


    /**
     * Follows the same layout steps as the guest screen, but adds AccountConnectChangeFragment
     * instead.
     */
    private fun showConnectChangeScreen() {
        supportActionBar?.hide()
        binding.signInContent.visibility = View.GONE
        binding.signInFooter.visibility = View.GONE
        binding.connectLayout.root.visibility = View.GONE
        binding.fragmentContainer.visibility = View.VISIBLE

        supportFragmentManager
                .beginTransaction()
                .add(AppResourceIds.ResourceIds.fragmentContainer, AccountConnectChangeFragment())
                .commit()
    }

    /**
     * Shows the inline sign-in layout. It then sets new listeners on three buttons so that each
     * login first asks for confirmation, and it requests the my-page info, whose result arrives in
     * observeUpdateMyPageInfoEvent.
     */
    private fun showSignInScreen() {
        accountActionType = SignInType.SIGNIN
        supportActionBar?.setTitle(AppResourceIds.StringRes.titleSignIn)

        binding.signInContent.visibility = View.VISIBLE
        binding.signInFooter.visibility = View.VISIBLE
        binding.fragmentContainer.visibility = View.GONE
        binding.connectLayout.root.visibility = View.GONE
        binding.connectTitle.visibility = View.GONE
        binding.descriptionGroup.visibility = View.VISIBLE
        binding.signInTitle.setText(AppResourceIds.StringRes.titleChoseYourAccount)
        binding.emailSignInButton.setText(AppResourceIds.StringRes.titleConnectWithEmail)

        // Bought and gifted coins are added up for the info text. For example, 30 bought plus 20
        // gifted gives 50, which is formatted into coinSignInInfoMessage.
        val totalCoins = UserPreferences.getInstance().userBuyCoinTotal +
                UserPreferences.getInstance().userGiftCoinTotal
        val coinInfoText = String.format(getString(AppResourceIds.StringRes.coinSignInInfoMessage), totalCoins)
        binding.coinInfoText.text = coinInfoText

        binding.facebookButton.setOnClickListener {
            val message = getString(AppResourceIds.StringRes.messageDefaultNotice)
            val cancelLabel = getString(AppResourceIds.StringRes.buttonDefaultCancel)
            val positiveLabel = getString(AppResourceIds.StringRes.buttonDefaultOk)
            // The view model call runs only from the dialog's trailing callback, so closing the
            // dialog with its other option starts no login.
            showConfirmDialogInternal(message, cancelLabel, positiveLabel, true, false, null) {
                viewModel.loginWithFacebook()
            }
        }

        // This replaces the Google listener that initSignUpButtons set earlier.
        binding.signUpConnectButton.setOnClickListener {
            val message = getString(AppResourceIds.StringRes.messageDefaultNotice)
            val cancelLabel = getString(AppResourceIds.StringRes.buttonDefaultCancel)
            val positiveLabel = getString(AppResourceIds.StringRes.buttonDefaultOk)
            showConfirmDialogInternal(message, cancelLabel, positiveLabel, true, false, null) {
                viewModel.loginWithGoogle()
            }
        }

        binding.emailSignInButton.setOnClickListener {
            val message = getString(AppResourceIds.StringRes.messageDefaultNotice)
            val cancelLabel = getString(AppResourceIds.StringRes.buttonDefaultCancel)
            val positiveLabel = getString(AppResourceIds.StringRes.buttonDefaultOk)
            showConfirmDialogInternal(message, cancelLabel, positiveLabel, true, false, null) {
                viewModel.loginWithEmail()
            }
        }
        dismissProgress()
        viewModel.updateMyPageInfo()
    }

    /**
     * Shows only the connect layout. Its email button forwards to emailRegisterButton, whose
     * listener is set further down in this method before any click can happen.
     */
    private fun showConnectScreen() {
        dismissProgress()
        supportActionBar?.hide()
        binding.signInContent.visibility = View.GONE
        binding.signInFooter.visibility = View.GONE
        binding.fragmentContainer.visibility = View.GONE
        binding.descriptionGroup.visibility = View.GONE
        binding.connectTitle.visibility = View.GONE
        binding.connectLayout.root.visibility = View.VISIBLE

        binding.connectLayout.emailConnectButton.setOnClickListener {
            binding.emailRegisterButton.performClick()
        }

        binding.connectLayout.facebookConnectButton.setOnClickListener {
            viewModel.loginWithFacebook()
        }

        binding.connectLayout.googleConnectButton.setOnClickListener {
             viewModel.loginWithGoogle()
        }

        binding.connectLayout.closeButton.setOnClickListener {
            finish()
        }

        binding.emailRegisterButton.setOnClickListener {
            startActivity(AppIntents.emailRegisterIntent(this@AccountActivity))
            Analytics.logEventWithParams(Analytics.EventName.CLK_ACCOUNT_EMAIL_REGISTER_BTN)
        }

        // The my-page result sets up the description pager for the connect types and finishes the
        // screen if an account is already linked.
        viewModel.updateMyPageInfo()
    }

    /**
     * Handles a successful email login or registration. It replaces the stored user info with the
     * response, marks the intro tutorial as finished and clears user data. It then restarts the
     * whole app once the message is dismissed, so this activity does not finish on its own.
     */
    private inner class EmailLoginResponseCallback : BaseAccountEmailActivity.RefreshResponseListener() {
        override fun onResponse(responseObject: JSONObject?) {
            // The base listener's handling runs before the local user info is replaced.
            super.onResponse(responseObject)
            UserPreferences.getInstance().setAccountProfileActivityShown(true)
            AccountManager.getInstance().clearUserInfo()
            AccountManager.getInstance().updateUserInfo(responseObject)
            UserPreferences.getInstance().isIntroTutorialFinished = true
            UserPreferences.getInstance().clearUserData()
            val message = getString(AppResourceIds.StringRes.messageAccountSuccessRegisterLogin)
            showMessage(message) { AppGlobalApplication.restartApplication() }
            if (accountActionType == SignInType.GUEST_SIGNIN) {
                trackWalkThrough(provider = AuthProvider.EMAIL, type = "success")
            }
        }
    }

    /**
     * The error code passed to the base class is also one of the cases handled below.
     */
    private inner class EmailLoginErrorCallback : BaseAccountEmailActivity.VolleyErrorListener(
        ApiClient.ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED) {

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            // Undoes the disabling done in submit() so the user can try again after an error.
            binding.emailSignInButton.isEnabled = true

            // lastError is read after the base handler has run. It decides which input field gets
            // focus.
            val errorCode = lastError
            when (errorCode) {
                ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID,
                ApiClient.ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
                ApiClient.ErrorCode.ACCOUNT_EXISTS_ALREADY -> binding.txtEmail.requestFocus()

                ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> binding.txtPassword.requestFocus()

                ApiClient.ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED -> AccountManager.getInstance().handleError(error)

                else -> { }
            }

            if (accountActionType == SignInType.GUEST_SIGNIN) {
                // The walk-through label joins the code's name and number. For example,
                // ACCOUNT_EMAIL_INVALID with code n gives "error_ACCOUNT_EMAIL_INVALID_n".
                trackWalkThrough(AuthProvider.EMAIL, type = "error_${errorCode.name}_${errorCode.code}")
            }
        }
    }

    /**
     * Collects the view model's provider choices for as long as the activity's lifecycle scope
     * lasts. Each choice is stored in snsPlatform before its SDK flow starts, so the later
     * activity result can be routed.
     */
    private fun observeLoginEvent() {
        lifecycleScope.launch {
            viewModel.loginProvider.collect { authProvider ->
                snsPlatform = authProvider
                when (authProvider) {
                    AuthProvider.GOOGLE -> {
                        // The register-click analytics events are logged only for CONNECT, not for
                        // CONNECT_FOR_FORCE_UPDATE.
                        launchGoogleSignIn()
                        if (accountActionType == SignInType.CONNECT) {
                            Analytics.logEventWithParams(Analytics.EventName.CLK_ACCOUNT_GOOGLE_REGISTER_BTN)
                        }
                    }
                    AuthProvider.FACEBOOK -> {
                        // Clicks the Facebook SDK login button programmatically. Its outcome
                        // reaches the callback registered in initFacebookLogin through
                        // callbackManager.
                        binding.facebookLoginButton.performClick()
                        if (accountActionType == SignInType.CONNECT) {
                            Analytics.logEventWithParams(Analytics.EventName.CLK_ACCOUNT_FACEBOOK_REGISTER_BTN)
                        }
                    }
                    AuthProvider.EMAIL -> {
                        // Clicks the submit button bound in initEmailLoginButton, whose submit()
                        // reads the fields and sends the email request.
                        binding.submitButton.performClick()
                        if (accountActionType == SignInType.GUEST_SIGNIN) {
                            trackWalkThrough(AuthProvider.EMAIL)
                        }
                    }
                    else -> { }
                }
            }
        }
    }

    /**
     * Reacts to my-page results. When AccountManager reports one of the four login providers, it
     * shows the connected message and finishes. Otherwise it only hides the progress indicator.
     */
    private fun observeUpdateMyPageInfoEvent() {
        lifecycleScope.launch {
            viewModel.myPageState.collect { state ->
                when (state) {
                    is MyPageState.MyPageSuccess -> {
                        if (accountActionType == SignInType.CONNECT || accountActionType == SignInType.CONNECT_FOR_FORCE_UPDATE) {
                            // The server's campaign text can replace the first page's default
                            // description.
                            setupDescriptionPager(state.myPageInfo.dalriVanEventText)
                        }
                        when (AccountManager.getInstance().loginType) {
                            AuthProvider.EMAIL, AuthProvider.FACEBOOK, AuthProvider.TWITTER, AuthProvider.GOOGLE -> {
                                dismissMessage()
                                val message = getString(AppResourceIds.StringRes.messageConnectConnectedSns)
                                showMessage(message) { finish() }
                            }
                            else -> hideProgress()
                        }
                        // For SIGNIN, the progress indicator is hidden even when the branch above
                        // has already shown a message.
                        if (accountActionType == SignInType.SIGNIN)  {
                            hideProgress()
                        }
                    }

                    is MyPageState.MyPageLoading -> {
                        Analytics.logEventWithParams(Analytics.EventName.USER_MYPAGE_ERROR, emptyMap())
                        dismissMessage()
                        val message = getString(AppResourceIds.StringRes.messageRequestError)
                        showMessage(message) { finish() }
                    }
                }
            }
        }
    }

    /**
     * Sets up the two-page connect pager. On every page change, the selected page's animation is
     * played, the other page's animation is rewound, and the description text and color are
     * updated for the selected page.
     */
    private fun setupDescriptionPager(campaignText: String) {
        binding.connectLayout.descriptionPager.adapter = ConnectDescriptionAdapter()
        if (LocaleUtil.isRtl(this@AccountActivity)) {
            binding.connectLayout.descriptionPager.setPageTransformer(FadePageTransformer())
        }

        binding.connectLayout.descriptionPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With exactly two pages this gives the other page: position 0 gives 1 and
                // position 1 gives 0.
                val anotherPosition = 1 - position
                // Pages are found through the tags that ConnectDescriptionAdapter sets in
                // onBindViewHolder. A page that is not attached returns null and is skipped.
                val pagerView: View? = binding.connectLayout.descriptionPager
                        .findViewWithTag("ACCOUNT_CONNECT_DESCRIPTION$position")
                val anotherView: View? = binding.connectLayout.descriptionPager
                        .findViewWithTag("ACCOUNT_CONNECT_DESCRIPTION$anotherPosition")

                if (pagerView != null && pagerView is LottieAnimationView) {
                    pagerView.playAnimation()
                }
                if (anotherView != null && anotherView is LottieAnimationView) {
                    // Setting progress to 0 rewinds the page that was left, so its animation
                    // starts from the beginning when it is selected again.
                    anotherView.progress = 0f
                }

                binding.connectLayout.descriptionText.text = getDescriptionText(position, campaignText)
                binding.connectLayout.descriptionText.setTextColor(getDescriptionColor(position, campaignText))
            }
        })

        binding.connectLayout.pageIndicator.setViewPager2(binding.connectLayout.descriptionPager)
    }

    /**
     * Page 1 always shows the second fixed text. Page 0 shows the campaign text, or the first
     * fixed text when the campaign text is empty. For example, (0, "") gives
     * connectDescriptionFirst, (0, "Sale") gives "Sale" and (1, "Sale") gives
     * connectDescriptionSecond.
     */
    private fun getDescriptionText(position: Int, descriptionText: String): String {
        return when {
            position == 1 -> getString(AppResourceIds.StringRes.connectDescriptionSecond)
            descriptionText.isEmpty() -> getString(AppResourceIds.StringRes.connectDescriptionFirst)
            else -> descriptionText
        }
    }

    /**
     * Follows the same choice as getDescriptionText. The campaign color is used only on page 0
     * with non-empty text, and every other case gets the default color.
     */
    private fun getDescriptionColor(position: Int, description: String): Int {
        val colorId =
            when {
                position == 1 -> AppResourceIds.StringIds.descriptionDefaultColor
                description.isNotEmpty() -> AppResourceIds.StringIds.descriptionCampaignColor
                else -> AppResourceIds.StringIds.descriptionDefaultColor
            }
        return ResourcesCompat.getColor(this@AccountActivity.resources, colorId, null)
    }

    /**
     * Only GUEST_SIGNIN registers a new account with a device uuid. Every other type signs in to
     * an existing one.
     */
    private fun dispatchEmailSignIn(accountType: SignInType, email: String, password: String) {
        when (accountType) {
            SignInType.GUEST_SIGNIN -> registerWithEmail(email, password)
            else -> signInWithEmail(email, password)
        }
    }

    /**
     * The password is hashed by DeviceInfo before it is sent. The request is handed to
     * addPendingRequest, and its callbacks are the email classes above.
     */
    private fun signInWithEmail(email: String, password: String) {
        val parameters: Map<String, String> = mapOf(
                "email" to email,
                "password" to DeviceInfo.getInstance().encryptWithHash(password))
        addPendingRequest(ApiClient.getInstance()
                .signInWithEmailLegacy(parameters, EmailLoginResponseCallback(), EmailLoginErrorCallback()))
    }

    /**
     * Same as signInWithEmail, plus a uuid built by hashing the hashed device id again with
     * hashKey. It calls signInWithEmail, while plain sign-in calls signInWithEmailLegacy.
     */
    private fun registerWithEmail(email: String, password: String) {
        val parameters: Map<String, String> = mapOf(
                "email" to email,
                "password" to DeviceInfo.getInstance().encryptWithHash(password),
                "uuid" to UserPreferences.getInstance().hashKey(UserPreferences.getInstance().getHashedDeviceId(this))
        )
        addPendingRequest(ApiClient.getInstance()
                .signInWithEmail(parameters, EmailLoginResponseCallback(), EmailLoginErrorCallback()))
    }

    private fun startIntent(intent: Intent) {
        startActivityForResult(intent, requestCode)
    }

    /**
     * For guest sign-in, passing 0,0 right after finishing turns off the exit transition
     * animation.
     */
    override fun finish() {
        super.finish()
        if (accountActionType == SignInType.GUEST_SIGNIN) {
            overridePendingTransition(0, 0)
        }
    }

    /**
     * The result is routed by snsPlatform, so a result that arrives before any provider was chosen
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (snsPlatform) {
            // callbackManager passes the Facebook result to the FacebookCallback registered in
            // initFacebookLogin.
            AuthProvider.FACEBOOK ->  callbackManager?.onActivityResult(requestCode, resultCode, data)
            AuthProvider.GOOGLE -> handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
            else -> { }
        }
    }

    /**
     * Requests an ID token for the server client id plus the email address.
     * handleGoogleSignInResult needs that ID token to call the backend.
     */
    private fun launchGoogleSignIn() {
        snsPlatform = AuthProvider.GOOGLE
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppGlobalApplication.getInstance().getString(AppResourceIds.StringRes.serverClientId))
                .requestEmail()
                .build()

        val googleSignInClient = GoogleSignIn.getClient(this, gso)

        val signInIntent = googleSignInClient.signInIntent

        // An account is already signed in: ask whether to sign it out before choosing again
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            val message = getString(AppResourceIds.StringRes.messageConnectSignOutExistedGoogle)
            val positiveLabel = getString(AppResourceIds.StringRes.buttonSignOutWarningPositive)
            val cancelLabel = getString(AppResourceIds.StringRes.buttonSignOutWarningNegative)
            // Both dialog callbacks open the account picker. Only one of them signs out the
            // existing Google account first.
            showConfirmDialogInternal(message, positiveLabel, cancelLabel, true, false, {
                googleSignInClient.signOut()
                startIntent(signInIntent)
            }){
                startIntent(signInIntent)
            }
        } else {
            startIntent(signInIntent)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. If the account has no ID token, nothing
     * is sent and no analytics are logged.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val idToken = account.idToken
            idToken?.let {
                val authProvider = AuthProvider.GOOGLE
                // Google sends an empty token secret, so requestSnsLogin leaves out token_secret.
                requestSnsLogin(authProvider, idToken, "")
                when (accountActionType) {
                    SignInType.CONNECT -> Analytics.logEventWithParams(Analytics.EventName.ACCOUNT_GOOGLE_REGISTER_AUTH_SUCCESS)
                    SignInType.GUEST_SIGNIN -> trackWalkThrough(authProvider, "success")
                    else -> { }
                }
            }
        } catch (e: ApiException) {
            AppLog.debug("[Google] signInResult:failed code = " + e.statusCode)
            when (accountActionType) {
                SignInType.CONNECT -> Analytics.logEventWithParams(Analytics.EventName.ACCOUNT_GOOGLE_REGISTER_AUTH_FAIL, mapOf(Analytics.ParamKey.PARAMS to "${e.status}_${e.statusCode}"))
                // A failure is labelled with the status and its code, in the form
                // "error_<status>_<statusCode>".
                SignInType.GUEST_SIGNIN -> trackWalkThrough(AuthProvider.GOOGLE, "error_${e.status}_${e.statusCode}")
                else -> { }
            }
        }
    }

    /**
     * Both buttons start Google login. In the sign-in screen, showSignInScreen later replaces the
     * connect button's listener with a confirmed version.
     */
    private fun initSignUpButtons() {
        binding.signUpGuestButton.setOnClickListener { viewModel.loginWithGoogle() }
        binding.signUpConnectButton.setOnClickListener { viewModel.loginWithGoogle() }
    }

    private fun initEmailLoginButton() {
        binding.emailRegisterLink.setOnClickListener { binding.emailRegisterButton.performClick() }

        // This listener is also replaced in showSignInScreen.
        binding.emailSignInButton.setOnClickListener { viewModel.loginWithEmail() }
        bindTextWatchers(binding.emailSignInButton, binding.txtEmail, binding.txtPassword)
        // submit() disables the sign-in button, which stays disabled until EmailLoginErrorCallback
        // turns it back on. The success path restarts the app instead.
        bindSubmitAction(binding.submitButton, object : SubmitActionListener {
            override fun submit() {
                binding.emailSignInButton.isEnabled = false
                val email = binding.txtEmail.text.toString()
                val password = binding.txtPassword.text.toString()
                // The flow is chosen from AccountManager's accountType, not from this activity's
                // accountActionType.
                val accountType = AccountManager.getInstance().accountType
                dispatchEmailSignIn(accountType, email, password)
            }

            override fun isValid(): Boolean {
               return true
            }
        })
        binding.findPasswordButton.setOnClickListener { startActivity(AppIntents.findEmailPasswordIntent(this)) }
    }

    /**
     * Creates the callback manager and registers the login callback before any click can reach the
     * Facebook button. It also logs out an existing Facebook session, so login always begins
     * without a current token.
     */
    private fun initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create()
        binding.facebookLoginButton.setPermissions("public_profile")
        binding.facebookButton.setOnClickListener { viewModel.loginWithFacebook() }
        binding.facebookRegisterButton.setOnClickListener { viewModel.loginWithFacebook() }
        if (AccessToken.getCurrentAccessToken() != null) {
            com.facebook.login.LoginManager.getInstance().logOut()
        }
        binding.facebookLoginButton.registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                AppLog.debug("Facebook App Login Success")
                AppLog.debug(loginResult.toString())
                val accessToken = loginResult.accessToken
                accessToken.token
                val authProvider = AuthProvider.FACEBOOK
                // The Facebook access token string is passed with an empty secret, so token_secret
                // is left out here as well.
                requestSnsLogin(authProvider, accessToken.token, "")
                when (accountActionType) {
                    SignInType.GUEST_SIGNIN -> trackWalkThrough(authProvider, "success")
                    SignInType.CONNECT -> Analytics.logEventWithParams(Analytics.EventName.ACCOUNT_FACEBOOK_REGISTER_AUTH_SUCCESS)
                    else -> { }
                }
            }

            // A cancelled login is only logged and does not change the screen or the analytics.
            override fun onCancel() {
                AppLog.warn("Facebook App Login Cancel")
            }

            override fun onError(exception: FacebookException) {
                AppLog.debug("Facebook App Login Error")
                Analytics.logEventWithParams(Analytics.EventName.FACEBOOK_LOGIN_ERROR, mapOf(Analytics.ParamKey.PARAMS to "$exception"))
                if (accountActionType == SignInType.GUEST_SIGNIN) {
                    trackWalkThrough(AuthProvider.FACEBOOK, "error_$exception")
                } else if (accountActionType == SignInType.CONNECT) {
                    Analytics.logEventWithParams(Analytics.EventName.ACCOUNT_FACEBOOK_REGISTER_AUTH_FAIL, mapOf(Analytics.ParamKey.PARAMS to "$exception"))
                }
            }
        })
    }

    /**
     * Sends a provider token to the backend. The token is hashed, and token_secret is added only
     * when the secret is not blank. The endpoint depends on accountActionType: GUEST_SIGNIN adds a
     * device uuid and uses signInWithSns, SIGNIN uses signInUserWithSns, and every other type,
     * null included, uses connectSns.
     */
    private fun requestSnsLogin(provider: AuthProvider, accessToken: String?, tokenSecret: String?) {
        // Called before the listeners and the new request are built.
        cancelAll()

        val listener = Response.Listener { responseObject: JSONObject ->
            AppLog.debug(responseObject.toString())
            hideDialog()
            viewModel.resetLastTargetUserId()

            // The stored user info is cleared before the response is written, so nothing from the
            // previous account remains.
            AccountManager.getInstance().clearUserInfo()
            AccountManager.getInstance().updateUserInfo(responseObject)

            when (accountActionType) {
                SignInType.CONNECT -> {
                    val message = getString(AppResourceIds.StringRes.messageAccountConnectAccount)
                    showMessage(message) {
                        // A connected account without a profile is sent to the profile web page
                        // before the activity finishes.
                        if (!UserPreferences.getInstance().isAccountProfiled) {
                            val intent = AppIntents.commonWebViewIntent(this@AccountActivity)
                            intent.putExtra(AppIntents.webViewRedirectUrlType, PageType.ACCOUNT_PROFILE.code)
                            startActivity(intent)
                        }
                        finish()
                    }
                }
                SignInType.CONNECT_FOR_FORCE_UPDATE -> {
                    val message = getString(AppResourceIds.StringRes.messageAccountConnectAccount)
                    showMessage(message) { finish() }
                }
                // A full sign-in replaces the local session, so user data is cleared and the app
                // restarts once the message is dismissed.
                SignInType.GUEST_SIGNIN, SignInType.SIGNIN -> {
                    UserPreferences.getInstance().setAccountProfileActivityShown(true)
                    UserPreferences.getInstance().isIntroTutorialFinished = true
                    UserPreferences.getInstance().clearUserData()
                    val message = getString(AppResourceIds.StringRes.messageAccountAllRegisterLogin)
                    showMessage(message) { AppGlobalApplication.restartApplication() }
                }
                SignInType.CONNECT_CHANGE -> {
                    val message = getString(AppResourceIds.StringRes.messageAccountChangeConnectSns)
                    if (UserPreferences.getInstance().isAccountProfiled) {
                        showMessage(message) { finish() }
                    } else {
                        showMessage(message) {
                            val intent = AppIntents.commonWebViewIntent(this@AccountActivity)
                            intent.putExtra(AppIntents.webViewRedirectUrlType, PageType.ACCOUNT_PROFILE.code)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                else -> { }
            }
            // The Facebook session is logged out after every backend response, success or error,
            // whatever the provider was.
            com.facebook.login.LoginManager.getInstance().logOut()
        }

        val errorListener = Response.ErrorListener { errorObject: VolleyError ->
            AppLog.debugThrowable(errorObject)
            Analytics.logEventWithParams(Analytics.EventName.SNS_ACCOUNT_USER_SIGNIN_ERROR, mapOf(Analytics.ParamKey.PARAMS to "$errorObject"))
            hideDialog()
            AccountManager.getInstance().handleError(errorObject)
            com.facebook.login.LoginManager.getInstance().logOut()
        }

        val params = HashMap<String, String>()
        params["sns_platform"] = provider.value
        params["token"] = DeviceInfo.getInstance().encryptWithHash(accessToken)

        if (!TextUtil.isBlankOrNullString(tokenSecret)) {
            params["token_secret"] = DeviceInfo.getInstance().encryptWithHash(tokenSecret)
        }

        when (accountActionType) {
            SignInType.GUEST_SIGNIN -> {
                params["uuid"] = UserPreferences.getInstance().hashKey(UserPreferences.getInstance().getHashedDeviceId(this))
                loginRequest = ApiClient.getInstance().signInWithSns(params, listener, errorListener)
            }
            SignInType.SIGNIN -> {
                loginRequest = ApiClient.getInstance().signInUserWithSns(params, listener, errorListener)
            }
            else -> loginRequest = ApiClient.getInstance().connectSns(params, listener, errorListener)
        }
    }

    /**
     * Builds the walk-through key from the provider value and an optional suffix. For a provider
     * value p, the type "success" gives "click_login_p_success", and a null or empty type gives
     * "click_login_p".
     */
    private fun trackWalkThrough(provider: AuthProvider, type: String? = null) {
        var keyValue = "click_login_${provider.value}"
        if (!type.isNullOrEmpty()) {
            keyValue += "_$type"
        }
        val params = mapOf(Analytics.ParamKey.PARAMS to keyValue)
        Analytics.logEventWithParams(Analytics.EventName.WALK_THROUGH_PROCESS, params)
    }

    /**
     * Supplies the two connect description pages, one animation for each. The item count must stay
     * equal to the size of the animations list, because positions index into it.
     */
    private class ConnectDescriptionAdapter : RecyclerView.Adapter<ConnectDescriptionAdapter.DescriptionViewHolder>() {
        private val animations: List<Int> = listOf(
                AppResourceIds.RawRes.connectDescriptionAnimationFirst,
                AppResourceIds.RawRes.connectDescriptionAnimationSecond)

        override fun onBindViewHolder(holder: DescriptionViewHolder, position: Int) {
            // The tag lets the page change callback find the animation view of each page
            holder.itemView.tag = "ACCOUNT_CONNECT_DESCRIPTION$position"
            holder.bind(animations[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescriptionViewHolder {
            // The view is not attached to the parent here, because RecyclerView attaches item
            // views itself.
            val binding = LottieBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
            return DescriptionViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // Matches the two entries in animations and the 1 - position pairing in
            // onPageSelected.
            return 2
        }

        class DescriptionViewHolder(private val binding: LottieBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(animationRes: Int) {
                binding.root.setAnimation(animationRes)
            }
        }
    }
}
