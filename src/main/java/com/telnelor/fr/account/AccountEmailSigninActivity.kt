/*
 * Runs the email sign-in screen. SubmitCallback disables the button, reads both fields and hands
 * them to signInByType, which sends guest accounts to signInWithEmail with a device hash and all
 * others to the legacy endpoint. On success, stored user info and preferences are reset from the
 * response and the app restarts once the user acknowledges the message. On failure,
 * SigninErrorListener re-enables the button and moves focus to the field named by the error code.
 * An authentication-required error instead offers a resend, whose success leads to
 * goToRegisterEmail with the server's expiry period.
 */
package com.telnelor.fr.account

import analytics.AccountManager
import analytics.DeviceInfo
import analytics.UserPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.binding.EditFormBinding
import bl.AppLog
import network.ApiClient
import app.res.StringRes
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import org.json.JSONObject

class AccountEmailSigninActivity : BaseAccountEmailActivity() {
    private lateinit var binding: EditFormBinding
    private var isGuest = false

    // Methods
    private fun setFormUI() {
        // The same button gets both the submit action and text watchers over both fields.
        binding.submitButton.let { submit ->
            bindSubmitAction(
                submit,
                SubmitCallback(submit, this)
            )
            bindTextWatchers(
                submit,
                *arrayOf<EditText>(binding.txtEmail, binding.txtPassword)
            )
        }
    }

    private fun showAuthRequiredDialog(email: String, password: String) {
        val message = String.format(getString(StringRes.auth_required_message), email)
        val positive = getString(StringRes.auth_required_resend_button)
        val negative = getString(StringRes.auth_required_cancel_button)
        // Only the positive action is given; the resend reuses the exact email and password that
        // just failed.
        showConfirmDialog(message, positive, negative, {
            resendAuthentication(email, password)
        })
    }

    private fun signinAsGuest(email: String, password: String) {
        // The guest path sends a uuid as well: the hashed device id passed through hashKey. The
        // typed password goes out only through encryptWithHash here and in the other two request
        // builders.
        val data = mapOf(
            "email" to email,
            "password" to DeviceInfo.getInstance().encryptWithHash(password),
            "uuid" to UserPreferences.getInstance()
                .hashKey(UserPreferences.getInstance().getHashedDeviceId(this))
        )
        // The listener keeps the credentials so the authentication-required dialog can resend them
        // without asking again.
        val errorListener = SigninErrorListener(email, password)
        addPendingRequest(
            ApiClient.getInstance().signInWithEmail(data, SigninSuccessListener(), errorListener)
        )
    }

    private fun signinWithEmail(email: String, password: String) {
        val data = mapOf(
            "email" to email,
            "password" to DeviceInfo.getInstance().encryptWithHash(password)
        )
        val errorListener = SigninErrorListener(email, password)
        addPendingRequest(
            ApiClient.getInstance().signInWithEmailLegacy(data, SigninSuccessListener(), errorListener)
        )
    }

    /**
     * Only GUEST_SIGNIN uses the newer endpoint; every other account type falls to the legacy
     * call.
     */
    private fun signInByType(type: SignInType, email: String, password: String) {
        when (type) {
            SignInType.GUEST_SIGNIN -> signinAsGuest(email, password)
            else -> signinWithEmail(email, password)
        }
    }

    // Override
    override fun onPostInit() {
        super.onPostInit()
        isGuest = AccountManager.getInstance().accountType == SignInType.GUEST_SIGNIN
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("AccountEmailSigninActivity - initUI")
        binding = EditFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setFormUI()
        bindSettingsClick(binding.txtFindPassword)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("AccountEmailSigninActivity - onCreate")
    }

    private fun resendAuthentication(email: String, password: String) {
        val data = mapOf(
            "email" to email,
            "password" to DeviceInfo.getInstance().encryptWithHash(password)
        )
        // Resend errors go to a plain VolleyErrorListener with no focus handling; the button was
        // already re-enabled by SigninErrorListener before the dialog opened.
        val success = ExpiredPeriodListener(email)
        val error = VolleyErrorListener()
        addPendingRequest(
            ApiClient.getInstance().signInWithEmail(data, success, error)
        )
    }

    // Classes
    private class SubmitCallback(
        private val button: Button,
        private val activity: AccountEmailSigninActivity
    ) : SubmitActionListener {
        override fun submit() {
            // Disabled to stop repeat submits while the request is pending; in this file only
            // SigninErrorListener turns it back on, since success restarts the app.
            button.isEnabled = false
            val email = activity.binding.txtEmail.text.toString()
            val password = activity.binding.txtPassword.text.toString()
            // The account type is read at submit time, not cached, so it picks the endpoint
            // current when the button is pressed.
            val type = AccountManager.getInstance().accountType
            activity.signInByType(type, email, password)
        }

        /**
         * Returns true for any input, so server error codes are what steer focus back to a bad
         * field.
         */
        override fun isValid(): Boolean {
            return true
        }
    }

    private inner class ExpiredPeriodListener(
        private val email: String
    ) : RefreshResponseListener() {
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)

            val data = response?.optJSONObject("data")
            // A missing data object or expired_period field yields an empty string rather than
            // null.
            val expiredPeriod = data?.optString("expired_period", "").orEmpty()
            goToRegisterEmail(email, expiredPeriod)
        }
    }

    private inner class SigninSuccessListener : RefreshResponseListener() {
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)
            UserPreferences.getInstance().setAccountProfileActivityShown(true)
            // Stored user info is cleared before the response is applied, so nothing from the
            // earlier account is merged in.
            AccountManager.getInstance().clearUserInfo()
            AccountManager.getInstance().updateUserInfo(response)
            UserPreferences.getInstance().setIntroTutorialFinished(true)
            UserPreferences.getInstance().clearUserData()
            // The restart happens only from the message's action, after the user responds.
            showMessageWithAction(StringRes.signin_success_message) {
                restartApplication()
            }
        }

        private fun restartApplication() {
            AppGlobalApplication.restartApplication()
        }
    }

    private inner class SigninErrorListener(
        private val email: String,
        private val password: String
    ) : VolleyErrorListener(ApiClient.ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED) {
        override fun onErrorResponse(error: VolleyError) {
            // The base handler runs first; the branches below then read lastError. Email problems
            // focus the email field, password validation focuses the password field,
            // authentication-required opens the resend dialog, and any other code only re-enables
            // the button.
            super.onErrorResponse(error)
            binding.submitButton.isEnabled = true
            when (lastError) {
                ApiClient.ErrorCode.ACCOUNT_EMAIL_INVALID,
                ApiClient.ErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
                ApiClient.ErrorCode.ACCOUNT_EXISTS_ALREADY
                -> binding.txtEmail.requestFocus()
                ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> {
                    binding.txtPassword.requestFocus()
                }
                ApiClient.ErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED -> {
                    showAuthRequiredDialog(email, password)
                }
                else -> {}
            }
        }
    }
}
