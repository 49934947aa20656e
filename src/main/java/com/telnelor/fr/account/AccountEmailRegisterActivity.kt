/*
 * Runs the email sign-up screen: it builds the form, passes the entered email and password to the
 * view model, and turns each reported outcome into navigation, field focus or an error display.
 * onSetup inflates the binding and shapes the form by account type, while onSetupViews collects
 * the view model's state flow for as long as the lifecycle scope lives. The submit button is
 * turned off on submit and turned back on only by a failure state. The account type from
 * AccountManager decides the title, which extra views appear, where success leads and whether
 * analytics events are logged.
 */
package com.telnelor.fr.account

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AccountManager
import analytics.Analytics
import analytics.NotificationCenter
import app.binding.SignupFormBinding
import bl.AppLog
import network.ApiClient
import app.res.StringRes
import com.android.volley.VolleyError
import kotlinx.coroutines.launch

class AccountEmailRegisterActivity : BaseAccountEmailActivity() {
    /**
     * Assigned in onSetup, so onSetup must run before any state emission or submit reaches code
     * that reads it.
     */
    private lateinit var binding: SignupFormBinding
    
    private val viewModel: AccountEmailRegisterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("AccountEmailRegisterActivity - onCreate")
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("AccountEmailRegisterActivity - initUI")

        binding = SignupFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupAccountTypeUI()
        setFormUI()
    }

    override fun onSetupViews() {
        super.onSetupViews()

        // Observe ViewModel state
        lifecycleScope.launch {
            // Each emission, success or failure, first hides the dialog and only then handles the
            // result.
            viewModel.state.collect { state ->
                hideDialog()
                when (state) {
                    is EmailRegisterState.EmailRegisterSuccess -> {
                        // The expiry period is an Int here, so 30 arrives as 30 and is turned into
                        // "30" later.
                        handleEmailRegisterSuccess(state.email, state.registerResult.expiredPeriod)
                    }
                    is EmailRegisterState.EmailRegisterFailure -> {
                        // Any failure re-enables the button, even one that is not a VolleyError.
                        // Without this the user could not retry.
                        binding.submitButton.isEnabled = true
                        val error = state.exception
                        // Only network errors from Volley get field focus, an error view and an
                        // analytics event. Any other exception only brings the button back.
                        if (error is VolleyError) {
                            val errorCode = AccountManager.getInstance().parseErrorCode(error)
                            focusErrorField(errorCode)
                            AccountManager.getInstance().handleErrorWithView(this@AccountEmailRegisterActivity, error)
                            // The failure event is logged only for the CONNECT account type, and
                            // it carries the parsed error code as a string.
                            if (AccountManager.getInstance().getAccountType() == SignInType.CONNECT) {
                                Analytics.logEventWithParams(
                                    Analytics.EventName.ACCOUNT_EMAIL_REGISTER_SUBMIT_FAIL,
                                    mapOf(Analytics.ParamKey.PARAMS to errorCode.toString())
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupAccountTypeUI() {
        // For CONNECT_CHANGE the title becomes the reconnect text and the notice views are hidden.
        // Every other type shows them.
        if (AccountManager.getInstance().getAccountType() == SignInType.CONNECT_CHANGE) {
            supportActionBar?.title = getString(StringRes.connect_again)
            setProgressVisible(false)
        } else {
            setProgressVisible(true)
        }
    }

    private fun setFormUI() {
        val submitButton = binding.submitButton
        
        bindSubmitAction(submitButton, object : BaseAccountEmailActivity.SubmitActionListener {
            override fun submit() {
                // Turned off before the request starts so a second tap cannot send a duplicate
                // registration. The failure branch of the state collector turns it back on.
                binding.submitButton.isEnabled = false
                val email = binding.txtEmail.text.toString()
                val password = binding.txtPassword.text.toString()

                viewModel.registerEmailAccount(email, password)

                if (AccountManager.getInstance().getAccountType() == SignInType.CONNECT) {
                    Analytics.logEvent(Analytics.EventName.CLK_ACCOUNT_EMAIL_REGISTER_SUBMIT_BTN)
                }
            }

            // The && chain stops at the first invalid field, so the password checks do not run
            // while the email is invalid.
            override fun isValid(): Boolean {
                return (validateEmailInput(binding.txtEmail)
                        && validatePasswordInput(binding.txtPassword)
                        && validatePasswordConfirmation(binding.txtPasswordConfirm, binding.txtPassword))
            }
        })

        bindTextWatchers(submitButton, binding.txtEmail, binding.txtPassword, binding.txtPasswordConfirm)
    }

    /**
     * Switches the notice text and two dividers together between VISIBLE and GONE.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            binding.noticeText.visibility = View.VISIBLE
            binding.thirdDivider.visibility = View.VISIBLE
            binding.fifthDivider.visibility = View.VISIBLE
        } else {
            binding.noticeText.visibility = View.GONE
            binding.thirdDivider.visibility = View.GONE
            binding.fifthDivider.visibility = View.GONE
        }
    }

    /**
     * Both targets receive the expiry period as a string. Either way, the close event is then
     * posted.
     */
    private fun handleEmailRegisterSuccess(email: String, result: Int) {
        if (AccountManager.getInstance().getAccountType() == SignInType.CONNECT_CHANGE) {
            goToChangeEmail(email, result.toString())
        } else {
            goToRegisterEmail(email, result.toString())
        }
        NotificationCenter.getInstance().postEvent("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE")

        if (AccountManager.getInstance().getAccountType() == SignInType.CONNECT) {
            Analytics.logEvent(Analytics.EventName.ACCOUNT_EMAIL_REGISTER_SUBMIT_SUCCESS)
        }
    }

    private fun focusErrorField(errorCode: ApiClient.ErrorCode) {
        // The email field takes focus for invalid email, carrier domain and existing account
        // codes, and the password field for password validation errors. Other codes leave focus
        // where it is.
        when (errorCode) {
            ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID,
            ApiClient.ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
            ApiClient.ErrorCode.ACCOUNT_EXISTS_ALREADY -> {
                binding.txtEmail.requestFocus()
            }
            ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> {
                binding.txtPassword.requestFocus()
            }
            else -> { /* no specific field to focus */ }
        }
    }

    override fun onDestroy() {
        // Called before super.onDestroy, so the cancel request is started while the activity is
        // still being torn down.
        viewModel.cancelAllOperations()
        super.onDestroy()
    }
}
