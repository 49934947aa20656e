/*
 * Screen that asks the account service to send a password reset for an email address, then acts on
 * the result. onSetup inflates the layout and picks one of two forms by login type. Email-login
 * users see their stored address read-only; everyone else types an address and it is validated.
 * Submitting disables the button and hands the request to the view model, whose state flow is
 * collected here. Success moves on to the forgot-password step, failure re-enables the button, and
 * leaving the screen cancels pending account requests.
 */
package com.telnelor.fr.account

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.keys.AuthProvider
import app.binding.InputRowBinding
import bl.AppLog
import app.res.StringRes
import analytics.AccountManager
import analytics.UserPreferences
import com.android.volley.VolleyError
import kotlinx.coroutines.launch

class AccountFindEmailPasswordActivity : BaseAccountEmailActivity() {

    /**
     * Set in onSetup and read both by the form setup and by the failure branch of the state
     * observer.
     */
    private lateinit var binding: InputRowBinding

    private val viewModel: AccountFindEmailPasswordViewModel by viewModels()

    private fun observeFindEmailPasswordResult() {
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                hideDialog()
                when (state) {
                    is FindEmailPasswordState.FindEmailPasswordSuccess -> {
                        // The expiry period is passed on as text, so an expiredPeriod of 30
                        // arrives as "30".
                        goToForgotPassword(state.findEmailPasswordResult.email,state.findEmailPasswordResult.expiredPeriod.toString())
                    }

                    is FindEmailPasswordState.FindEmailPasswordFailure -> {
                        // submit() disabled the button, so without this a failed request would
                        // leave the form unusable.
                        binding.submitButton.isEnabled = true
                        // Only Volley errors get a user-facing report; any other exception just
                        // re-enables the button.
                        when (state.exception) {
                            is VolleyError -> AccountManager.getInstance().handleErrorWithView(this@AccountFindEmailPasswordActivity, state.exception)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun setFormUi() {
        val accountManager = AccountManager.getInstance()
        // Only the EMAIL provider counts as an existing user; every other value gets the new-user
        // form.
        when (accountManager.loginType) {
            AuthProvider.EMAIL -> {
                setFormUiForExistingUser()
            } else -> setFormUiForNewUser()
        }
    }

    private fun setFormUiForExistingUser() {
        binding.messageText.text = getString(StringRes.FIND_PASSWORD_MESSAGE_EXISTING_USER)

        //input field
        val inputField = binding.txtEmail
        // The address comes from stored preferences and is locked, because this user's request
        // sends no email.
        inputField.setText(UserPreferences.getInstance().accountEmail)
        inputField.hint = ""
        inputField.isFocusable = false
        inputField.setClearButtonEnabled(false)

        val submitButton = binding.submitButton
        bindSubmitAction(submitButton, object : SubmitActionListener {
            override fun submit() {
                submitButton.isEnabled = false
                // The defaults send isNewUser false and an empty email.
                viewModel.submitFindEmailPassword()
            }

            override fun isValid(): Boolean {
                return true //always valid for existing user
            }
        })
        bindTextWatchers(submitButton, binding.txtEmail)
        // Enabled at once because the prefilled field cannot change and isValid always passes.
        submitButton.isEnabled = true
    }

    private fun setFormUiForNewUser() {
        binding.messageText.text = getString(StringRes.FIND_PASSWORD_MESSAGE_NEW_USER)

        val submitButton = binding.submitButton
        bindSubmitAction(submitButton, object : SubmitActionListener {
            override fun submit() {
                submitButton.isEnabled = false
                viewModel.submitFindEmailPassword(isNewUser = true, email =  binding.txtEmail.text.toString())
            }

            override fun isValid(): Boolean {
                // Blocks submit until the typed address passes the shared email check.
                return validateEmailInput(binding.txtEmail)
            }
        })

        bindTextWatchers(submitButton, binding.txtEmail)
    }

    override fun initialize() {
        super.initialize()
        observeFindEmailPasswordResult()
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("AccountFindEmailPasswordActivity - initUI")

        binding = InputRowBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        setFormUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("AccountFindEmailPasswordActivity - onCreate")
    }

    override fun onDestroy() {
        // Pending account requests are cancelled before the base teardown runs.
        viewModel.cancelAllOperations()
        super.onDestroy()
    }
}
