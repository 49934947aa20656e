/*
 * Lets a guest sign in to an existing account by email and password or through Facebook or Google.
 * Email sign-in goes through the fragment-scoped view model, whose uiState is collected while the
 * view is started. Success shows a notice that leads to an app restart. Failure shows an error
 * message and, for some server codes, moves focus to the field at fault. Social buttons first ask
 * for confirmation and then hand off to the activity-scoped view model. Taps and outcomes are
 * logged as WALK_THROUGH_PROCESS events through one params string.
 */
package com.telnelor.fr.account

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.account.keys.AuthProvider
import binding.FragmentAccountGuestSigninBinding
import network.ApiClient
import app.res.StringRes
import analytics.AccountManager
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.util.autoClearedValue
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Fragment for guest users who want to sign in with existing accounts
 */
@AndroidEntryPoint
class AccountGuestSignInFragment : Hilt_AccountGuestSignInFragment() {

    /**
     * Assigned in onCreateView and read by every setup method and by the state collector, so none
     * of them may run before the view is inflated.
     */
    private var binding: FragmentAccountGuestSigninBinding by autoClearedValue()
    /**
     * Shared with the host activity, which performs the Facebook and Google logins after the user
     * confirms.
     */
    private val activityViewModel: AccountActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it runs the email sign-in and publishes its outcome through
     * uiState.
     */
    private val viewModel: AccountGuestSignInViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountGuestSigninBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection starts before any listener is attached, so a state emitted after the first
        // login tap is not missed.
        observeEmailSignInEvent()
        setupCloseButton()
        setupButtons()
        setupHelpButton()
    }

    /**
     * Hide keyboard
     */
    private fun hideKeyboard() {
        activity?.let { activity ->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }

    /**
     * Setup close button for fragment
     */
    private fun setupCloseButton() {
        binding.btnClose.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Setup email input fields
     */
    private fun setupEmailFields() {
        // Enable/disable login button based on input
        binding.inputEmail.addTextChangedListener(emailWatcher)
        // Both fields share one watcher, so an edit in either one recomputes the login button from
        // both values.
        binding.inputPassword.addTextChangedListener(emailWatcher)

        binding.btnLogin.setOnClickListener {
            hideKeyboard()
            showLoadingDialog()

            // Blocks repeat submissions while the request runs; only handleError turns the button
            // back on.
            binding.btnLogin.isEnabled = false
            val email = binding.inputEmail.text.toString()
            val password = binding.inputPassword.text.toString()
            // The id from getHashedDeviceId is passed through hashKey once more before it is sent
            // with the credentials.
            val hashedDeviceId = UserPreferences.getInstance()
                .hashKey(UserPreferences.getInstance().getHashedDeviceId(it.context))
            viewModel.emailSignIn(email, password, hashedDeviceId)
        }
    }

    /**
     * Setup social sign-in buttons
     */
    private fun setupSocialButtons() {
        binding.btnFB.setOnClickListener {
            trackSignInClick(AuthProvider.FACEBOOK)

            // Tapping a social button alone only logs a click; login starts only from the positive
            // button, which logs a second event with the "confirm" suffix.
            showConfirmDialog(
                getString(StringRes.account_signin_warning_popup_message),
                getString(StringRes.account_signin_warning_popup_positive_button_label),
                getString(StringRes.account_signin_warning_popup_negative_button_label),
                isCancelable = true,
                onPositiveClick = {
                    activityViewModel.loginWithFacebook()
                    trackSignInClick(AuthProvider.FACEBOOK, "confirm")
                }
            )
        }

        binding.btnGoogle.setOnClickListener {
            trackSignInClick(AuthProvider.GOOGLE)

            showConfirmDialog(
                getString(StringRes.account_signin_warning_popup_message),
                getString(StringRes.account_signin_warning_popup_positive_button_label),
                getString(StringRes.account_signin_warning_popup_negative_button_label),
                isCancelable = true,
                onPositiveClick = {
                    activityViewModel.loginWithGoogle()
                    trackSignInClick(AuthProvider.GOOGLE, "confirm")
                }
            )
        }
    }

    /**
     * Setup help button
     */
    private fun setupHelpButton() {
        binding.btnHelp.setOnClickListener {
            startActivity(AppIntents.findEmailPasswordIntent(context))
        }
    }

    /**
     * Setup click listeners for buttons
     */
    private fun setupButtons() {
        // Setup social sign-in buttons
        setupSocialButtons()

        setupEmailFields()
    }

    /**
     * Observe email sign-in events
     */
    private fun observeEmailSignInEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts on return, so states
            // never touch a destroyed binding.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { emailSignInState ->
                    showProgress()
                    when (emailSignInState) {
                        is EmailChangeState.EmailChangeSuccess -> showSignInSuccess()

                        is EmailChangeState.EmailChangeFailure -> {
                            val exception = emailSignInState.exception
                            // Only a VolleyError carries a server error code. Any other failure
                            // shows the message for ApiClient.ErrorCode.UNKNOWN.
                            if (exception is VolleyError) {
                                // Server errors go through handleError, which also re-enables the
                                // login button and logs the error code.
                                handleError(exception)
                            } else {
                                val errRes = AccountManager.getInstance().getErrorMessage(
                                    ApiClient.ErrorCode.UNKNOWN.code
                                )
                                openNoticeDialog(errRes)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle sign-in errors
     */
    private fun handleError(error: VolleyError) {
        // The parsed code drives both the field to focus and the analytics suffix below.
        val errorCode = AccountManager.getInstance().parseErrorCode(error)
        // Lets the user retry after correcting the input.
        binding.btnLogin.isEnabled = true

        // Generic error handling runs first for every code; the branches below only add focus or
        // extra handling.
        AccountManager.getInstance().handleErrorWithView(activity as BaseActivity, error)
        when (errorCode) {
            ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID,
            ApiClient.ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
            ApiClient.ErrorCode.ACCOUNT_EXISTS_ALREADY -> binding.inputEmail.requestFocus()

            ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> binding.inputPassword.requestFocus()

            // This code gets a second, separate pass through AccountManager.handleError after the
            // generic handling.
            ApiClient.ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED -> {
                AccountManager.getInstance().handleError(error)
            }

            else -> {}
        }

        // For a code named ACCOUNT_EXISTS_ALREADY with number 123, the params become
        // click_login_<provider value>_error_ACCOUNT_EXISTS_ALREADY_123.
        trackSignInClick(AuthProvider.EMAIL, "error_${errorCode.name}_${errorCode.code}")
    }

    /**
     * Text change listener for email fields
     * Enables login button when both fields have content
     */
    private val emailWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Ignores which field changed and checks both; a null or empty field disables the button,
        // while whitespace counts as content.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding.btnLogin.isEnabled = binding.inputEmail.text?.isNotEmpty() == true &&
                    binding.inputPassword.text?.isNotEmpty() == true
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Show success dialog and restart app
     */
    private fun showSignInSuccess() {
        val msgRes = resources.getString(StringRes.account_email_login_complete)
        // restartApp is handed to the notice dialog as its callback instead of being called here.
        openNoticeDialog(msgRes, this@AccountGuestSignInFragment::restartApp)

        trackSignInClick(AuthProvider.EMAIL, "success")
    }

    /**
     * Track sign-in button clicks for analytics
     */
    private fun trackSignInClick(authProvider: AuthProvider, extra: String? = null) {
        // With provider value v and extra "success", this yields click_login_v_success.
        var params = "click_login_${authProvider.value}"

        // A null or empty extra leaves the bare click name, used for the first tap on a social
        // button.
        if (!extra.isNullOrEmpty()) {
            params += "_$extra"
        }

        Analytics.logEventWithParams(
            Analytics.EventName.WALK_THROUGH_PROCESS,
            mapOf(Analytics.ParamKey.PARAMS to params)
        )
    }

    private fun restartApp() {
        // Restarts the whole application so the app starts over with the newly signed-in account.
        AppGlobalApplication.restartApplication()
    }
}
