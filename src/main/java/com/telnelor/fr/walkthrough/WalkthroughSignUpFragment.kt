/*
 * Runs the walkthrough sign-up screen, where a user registers by email or by a Google or Facebook
 * token. Typed email and password values go to the screen-scoped view model, and provider tokens
 * go to the same view model's social sign-up. Results return on two flows, collected only while
 * the view is at least STARTED. Each outcome shows a notice, moves focus to the field at fault, or
 * asks the activity-scoped view model to navigate. Both result launchers are fields, so they are
 * registered while the fragment is constructed, before it starts, as the Activity Result API
 * requires.
 */
package com.telnelor.fr.walkthrough

import app.account.keys.AuthProvider
import analytics.AccountManager
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.LoginFormBinding2
import com.android.volley.VolleyError
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import com.telnelor.fr.util.autoClearedValue
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.login.LoginHelper
import app.login.LoginListener
import walkthrough.WalkthroughDestination
import network.ApiClient
import app.res.LayoutIds
import app.res.StringRes
import app.ui.addActionTextWatcher
import app.common.utils.DoubleBackPressHandler
import app.common.utils.TextSpanHelper
import validation.SignUpValidator

/**
 * Walkthrough Sign-Up/Registration Fragment
 *
 * Handles email registration and Google/Facebook sign-up via WalkthroughSignUpViewModel.
 */
@AndroidEntryPoint
class WalkthroughSignUpFragment : Hilt_WalkthroughSignUpFragment() {

    /**
     * Assigned in onCreateView before onViewCreated runs any setup step, so every listener and
     * collector below can read it.
     */
    private var binding by autoClearedValue<LoginFormBinding2>()

    // ViewModel lifecycle:
    // - WalkthroughSignUpViewModel: An independent ViewModel dedicated to screen-specific state
    private val signUpViewModel: WalkthroughSignUpViewModel by viewModels()

    // Activity-scoped ViewModel used for navigation between Walkthrough screens
    private val activityViewModel: WalkthroughActivityViewModel by activityViewModels()


    // Google Sign-In launcher
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        // getResult throws ApiException when the sign-in intent returns a failure, so every
        // failure reaches the catch block below.
        try {
            val account = task.getResult(ApiException::class.java)
            val idToken = account.idToken

            // The token is requested through requestIdToken in signInWithGoogle; if it is still
            // missing, the generic UNKNOWN error message is shown instead of calling the view
            // model.
            if(idToken != null) {
                signUpViewModel.socialAccountSignUp(AuthProvider.GOOGLE, idToken, "")
            }
            else {
                val errorMessage = AccountManager.getInstance().getErrorMessage(ApiClient.ErrorCode.UNKNOWN.code)
                openNoticeDialog(errorMessage)
            }
        } catch (e: ApiException) {
            // A user cancel, under either status code, ends silently; any other status code is
            // turned into a default message for that code.
            if(e.statusCode != CommonStatusCodes.CANCELED && e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                val errorMessage = AccountManager.getInstance().getDefaultErrorMessage(e.statusCode)
                openNoticeDialog(errorMessage)
            }
        }
    }

    /**
     * Created only on the first Facebook button click, because lazy defers construction until
     * then.
     */
    private val facebookManager by lazy { LoginHelper() }

    /**
     * The result and its code are ignored, so returning from the launched screen by any route
     * navigates to MAIN.
     */
    private val mainNavigationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            activityViewModel.navigateTo(WalkthroughDestination.MAIN)
        }

    private inner class FacebookLoginCallback() : LoginListener
    {
        override fun onSuccess(loginResult: LoginResult)
        {
            super.onSuccess(loginResult)
            hideProgress()
            // Sends the Facebook access token string through the same view model call the Google
            // path uses, so both providers share one result flow.
            signUpViewModel.socialAccountSignUp(AuthProvider.FACEBOOK, loginResult.accessToken.token, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Initialize binding
        binding = LoginFormBinding2.inflate(inflater, container, false)

        // The handler is built only when the fragment is attached, because activity may be null.
        activity?.let {
            DoubleBackPressHandler(it)
        }

        return binding.root
    }

    /**
     * Called after onCreateView. Initialize UI and observers here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Click and text listeners are installed first and the two collectors last; each runs once
        // for every new view.
        setupGoogleLogin()
        setupFacebookLogin()
        setupInputListeners()
        bindRegisterDescription()
        observeEmailRegistrationEvent()
        observeSocialAccountSignUpEvent()
    }

    /**
     * Google Sign-In setup
     */
    private fun setupGoogleLogin() {
        binding.googleLoginButton.setOnClickListener {
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_SOCIAL_BTN_IN_WALK_THROUGH_SIGNUP,
                mapOf(Analytics.ParamKey.TYPE to AuthProvider.GOOGLE.value.uppercase())
            )
            signInWithGoogle()
        }
    }

    /**
     * Google Sign-In logic
     */
    private fun signInWithGoogle() {
        // Requesting the ID token with the server client id is what lets the launcher callback
        // read a non-null idToken.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(StringRes.googleServerClientId))
            .requestEmail()
            .build()

        val googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        val signInIntent = googleSignInClient.signInIntent
        // When an account is already signed in, the user chooses: the positive button signs out
        // before launching the picker, and the negative button launches it with the existing
        // sign-in kept.
        val account = GoogleSignIn.getLastSignedInAccount(requireActivity())

        if (account != null) {
            val m = getString(StringRes.signOutWarningMessage)
            val positive = getString(StringRes.signOutWarningPositiveLabel)
            val negative = getString(StringRes.signOutWarningNegativeLabel)

            showConfirmDialog(
                m,
                positive, negative,
                isCancelable = true,
                onPositiveClick = {
                    googleSignInClient.signOut()
                    launchGoogleSignInIntent(signInIntent)
                },
                onNegativeClick = {
                    launchGoogleSignInIntent(signInIntent)
                }
            )
        } else {
            launchGoogleSignInIntent(signInIntent)
        }
    }

// Launch Google sign-in intent
    private fun launchGoogleSignInIntent(signInIntent: Intent) {
        // The result is handled in the googleSignInLauncher callback.
        googleSignInLauncher.launch(signInIntent)
    }

    /**
     * Facebook Login setup
     */
    private fun setupFacebookLogin() {
        // session을 강제 삭제한다
        AccessToken.getCurrentAccessToken()?.let { LoginManager.getInstance().logOut() }

        // Any existing Facebook session has already been logged out above, before the button
        // becomes clickable.
        binding.facebookLoginButton.setOnClickListener {
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_SOCIAL_BTN_IN_WALK_THROUGH_SIGNUP,
                mapOf(Analytics.ParamKey.TYPE to AuthProvider.FACEBOOK.value.uppercase())
            )
            // A fresh callback is created for each click; only its success path is overridden
            // here.
            facebookManager.logIn(this, FacebookLoginCallback())
        }
    }

    /**
     * Setup input text listeners
     */
    private fun setupInputListeners() {
        // Only afterTextChanged does work, so the button state is recomputed once per edit of the
        // email.
        binding.inputEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateSignUpButtonState()
            }
        })

        // Both password fields use the same recompute, so all three fields together drive the
        // button's enabled state.
        binding.inputPassword.addActionTextWatcher { updateSignUpButtonState() }
        binding.inputPasswordConfirm.addActionTextWatcher { updateSignUpButtonState() }
    }

    /**
     * Register button click and register description
     */
    private fun bindRegisterDescription() {
        binding.submitButton.setOnClickListener { onRegisterClicked()  }

        binding.registerDescription.let { textView ->
            val descriptions = resources.getStringArray(LayoutIds.emailRegisterDescription)
            // The string array from resources is handed to TextSpanHelper to fill the description
            // view.
            TextSpanHelper.setBulletList(textView = textView, footerComments = descriptions)
        }
    }

    /**
     * Observe email registration results
     * Handles registration success, failure, and validation errors
     */
    private fun observeEmailRegistrationEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so no binding access happens while stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                signUpViewModel.registrationResultFlow.collect { result ->
                    when (result) {
                        is SignUpState.Success -> onSignUpSuccess(result.email, result.registerResult.expiredPeriod.toString())
                        is SignUpState.ValidationFailure -> showValidationError(result.failureReason.error)
                        is SignUpState.RegistrationFailure -> {
                            // Undoes the disabling done in onRegisterClicked so the user can
                            // retry; on ValidationFailure the button stays disabled until an edit
                            // calls updateSignUpButtonState.
                            binding.submitButton.isEnabled = true

                            // Exceptions that are not VolleyError get no message here; only the
                            // button is re-enabled.
                            if (result.exception is VolleyError) {
                                // The code is parsed first so focus moves to the field at fault
                                // before the error view is shown.
                                val errorCode = AccountManager.getInstance().parseErrorCode(result.exception as VolleyError)
                                focusErrorField(errorCode)
                                // Assumes the host activity is a BaseActivity; the cast fails
                                // otherwise.
                                AccountManager.getInstance().handleErrorWithView(activity as BaseActivity, result.exception as VolleyError)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Observe social account sign-up results
     * Handles Google/Facebook registration success and failure
     */
    private fun observeSocialAccountSignUpEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Whatever the state, the loading dialog is hidden and the Facebook session is
                // logged out afterwards, even after a Google sign-up.
                signUpViewModel.socialSignUpResultFlow.collect { state ->
                    when (state) {
                        is SocialSignUpState.Success -> showSocialConnectSuccess(state.platformType)
                        is SocialSignUpState.Failure -> {
                            // Only Volley errors are passed on for handling; other exception types
                            // are dropped silently.
                            if (state.exception is VolleyError) {
                                AccountManager.getInstance().handleError(state.exception as VolleyError?)
                            }
                        }
                    }

                    hideLoadingDialog()

                    LoginManager.getInstance().logOut()
                }
            }
        }
    }

    /**
     * Focuses the input field matching a registration API error code.
     */
    private fun focusErrorField(errorCode: ApiClient.ErrorCode) {
        // Email format, carrier domain and duplicate account codes focus the email field, the
        // password code focuses the password field, and any other code leaves focus where it is.
        when (errorCode) {
            ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID,
            ApiClient.ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
            ApiClient.ErrorCode.ACCOUNT_EXISTS_ALREADY -> {
                binding.inputEmail.requestFocus()
            }

            ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> {
                binding.inputPassword.requestFocus()
            }

            else -> Unit
        }
    }

    /**
     * Show validation error message
     */
    private fun showValidationError(error: SignUpValidator.ValidationError) {
        // Invalid email and password show the same messages as the matching server error codes; a
        // mismatch uses a local string and focuses the confirm field.
        when (error)
        {
            SignUpValidator.ValidationError.InvalidEmail ->
            {
                val errorMessage = AccountManager.getInstance().getErrorMessage(ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID.code)
                openNoticeDialog(errorMessage)
                binding.inputEmail.requestFocus()
            }

            SignUpValidator.ValidationError.InvalidPassword ->
            {
                val errorMessage = AccountManager.getInstance().getErrorMessage(ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR.code)
                openNoticeDialog(errorMessage)
                binding.inputPassword.requestFocus()
            }

            SignUpValidator.ValidationError.PasswordMismatch ->
            {
                val errorMessage = resources.getString(StringRes.passwordMismatchMessage)
                openNoticeDialog(errorMessage)
                binding.inputPasswordConfirm.requestFocus()
            }

            else -> Unit
        }
    }

    /**
     * Handle successful registration
     */
    private fun onSignUpSuccess(email: String, expiredPeriod: String) {
        // The email and the link's expiry period are passed to the email-send-complete screen as
        // navigation arguments.
        val args = android.os.Bundle()
        // The expiry period arrives already converted to a String with toString() on
        // registerResult.expiredPeriod.
        args.putString(AppIntents.accountEmailAddress, email)
        args.putString(AppIntents.accountEmailExpiredPeriod, expiredPeriod)
        // Both values travel as navigation arguments under AppIntents keys, so the destination
        // must read the same keys.
        activityViewModel.navigateTo(WalkthroughDestination.EMAIL_SEND_COMPLETE, args)
    }

    private fun showSocialConnectSuccess(platformType: AuthProvider) {
        val message = getString(StringRes.socialConnectSucceedMessage)
        // Navigation waits until the user dismisses the success notice.
        openNoticeDialog(message) { onSocialConnectOk(platformType) }
    }

    private fun onSocialConnectOk(platformType: AuthProvider) {
        // The TYPE parameter is the provider value in upper case, matching the parameter logged on
        // the button clicks.
        Analytics.logEventWithParams(
            Analytics.EventName.CLK_OK_BTN_IN_WALK_THROUGH_SOCIAL_AUTH,
            mapOf(Analytics.ParamKey.TYPE to platformType.value.uppercase())
        )

        // Both branches end at MAIN: directly when the profile is complete, or after the profile
        // web view returns through mainNavigationLauncher.
        if (UserPreferences.getInstance().isAccountProfiled()) {
            activityViewModel.navigateTo(WalkthroughDestination.MAIN)
        } else {
            val intent = AppIntents.commonWebViewIntentWithType(context, PageType.ACCOUNT_PROFILE)
            // The page code is added as an extra so the web view can tell where it was opened
            // from.
            intent.putExtra(AppIntents.EXTRA_FROM_INFO, PageType.ACCOUNT_PROFILE.code)
            mainNavigationLauncher.launch(intent)
        }
    }

    /**
     * Email registration button click handler
     * Uses WalkthroughSignUpViewModel
     */
    private fun onRegisterClicked() {
        // The button is disabled at once to block a second submit while the request runs;
        // RegistrationFailure re-enables it.
        hideKeyboard()
        binding.submitButton.isEnabled = false
        Analytics.logEvent(Analytics.EventName.CLK_EMAIL_BTN_IN_WALK_THROUGH_SIGNUP)

        // Raw field text is sent unchecked; the view model validates it and reports problems as
        // ValidationFailure.
        signUpViewModel.submitEmailRegistration(
            email = binding.inputEmail.text.toString(),
            password = binding.inputPassword.text.toString(),
            passwordConfirm = binding.inputPasswordConfirm.text.toString()
        )
    }


    /**
     * Update sign up button state based on input
     */
    private fun updateSignUpButtonState() {
        binding.submitButton.isEnabled = isFormFilled()
    }

    /**
     * Check if all form fields are filled
     */
    private fun isFormFilled(): Boolean {
        // Only emptiness is checked, so a field holding just " " counts as filled; deeper checks
        // are left to the view model.
        return !binding.inputEmail.text.isNullOrEmpty() &&
                !binding.inputPassword.text.isNullOrEmpty() &&
                !binding.inputPasswordConfirm.text.isNullOrEmpty()
    }

    /**
     * Hide keyboard
     */
    private fun hideKeyboard() {
        val inputMethodManager =
            activity?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        // Does nothing when the fragment is detached, because a null manager or window token skips
        // the call.
        inputMethodManager?.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }
}
