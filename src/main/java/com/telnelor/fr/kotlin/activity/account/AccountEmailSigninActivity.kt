/*
 * Signs in with email and password, picking the API call from AccountManager's accountType at the
 * moment of the tap. On success it writes the response into AccountManager and marks UserManager
 * as authenticated and email-logged-in. It then saves, shows a message and restarts the
 * application. On failure it re-enables the button and focuses a field, or, for
 * ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED, offers a dialog that resends the request. The email and
 * password travel from the submit handler through the error listener into the dialog and the
 * resend call.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import network.ApiClient
import network.ApiClient.ApiErrorCode
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.view.ClearableEditText
import analytics.AccountManager
import com.telnelor.fr.account.SignInType
import com.telnelor.fr.manager.AppManager
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import device.DeviceIdProvider
import org.json.JSONObject
import ui.ViewIds

class AccountEmailSigninActivity : AccountBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("AccountEmailSigninActivity - onCreate")
    }

    override fun initObject() {
        super.initObject()
        // The action type is read here but the result is not used.
        val isGuestSignin = AccountManager.getInstance().accountType == SignInType.GUEST_SIGNIN
    }

    override fun initUI() {
        super.initUI()
        AppLog.log("AccountEmailSigninActivity - initUI")
        setContentView(R.layout.v2_activity_account_email_signin)
        setupSigninButton()
        setupFindPasswordLink(findViewById<TextView>(ViewIds.findPasswordLink))
    }

    private fun setupSigninButton() {
        val button = findViewById<Button>(ViewIds.submitButton)
        setButtonListener(button, object : AccountBaseButtonListener() {
            // isValid always returns true, so this listener never blocks a submit on its own.
            override fun isValid(): Boolean = true

            override fun onSubmit() {
                findViewById<Button>(ViewIds.submitButton).isEnabled = false
                val email = findViewById<ClearableEditText>(ViewIds.emailField).text.toString()
                val password = findViewById<ClearableEditText>(ViewIds.passwordField).text.toString()
                dispatchSignin(AccountManager.getInstance().accountType, email, password)
            }
        })
        setupValidation(
            button,
            findViewById(ViewIds.emailField),
            findViewById(ViewIds.passwordField),
        )
    }

    private fun dispatchSignin(
        type: SignInType,
        email: String,
        password: String,
    ) {
        // Only GUEST_SIGNIN takes the guest call. Every other value, including CONNECT_CHANGE,
        // uses plain emailSignin.
        when (type) {
            SignInType.GUEST_SIGNIN -> signinAsGuest(email, password)
            else -> signinWithEmail(email, password)
        }
    }

    private fun signinWithEmail(email: String, password: String) {
        val request = ApiClient.getInstance().emailSignin(
            hashMapOf(
                "email" to email,
                "password" to AppManager.getInstance().getEncryptParam(password),
            ),
            EmailSigninSuccessListener(),
            EmailSigninErrorListener(email, password),
        )
        addRequest(request)
    }

    /**
     * Guest sign-in sends the same email and password pair plus two more keys. "uuid" is
     * UserManager's UUID passed through getEncryptUUID, and "aoid" is the device SSAID passed
     * through getEncryptMD5.
     */
    private fun signinAsGuest(email: String, password: String) {
        val request = ApiClient.getInstance().emailSigninGuestMode(
            hashMapOf(
                "email" to email,
                "password" to AppManager.getInstance().getEncryptParam(password),
                "uuid" to UserManager.getInstance().getEncryptUUID(UserManager.getInstance().getUUID(this)),
                "aoid" to AppManager.getInstance().getEncryptMD5(DeviceIdProvider.getSsaid(this)),
            ),
            EmailSigninSuccessListener(),
            EmailSigninErrorListener(email, password),
        )
        addRequest(request)
    }

    private inner class EmailSigninSuccessListener : AccountBaseSuccessListener() {
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)
            // clear() runs before setAccountInfo, so values from a previous account are not mixed
            // with the new response. save() comes after every UserManager setter.
            UserManager.getInstance().isAuthenticated = true
            AccountManager.getInstance().clear()
            AccountManager.getInstance().setAccountInfo(response)
            UserManager.getInstance().setEmailLoggedIn(true)
            UserManager.getInstance().save()
            // The restart is passed as a lambda, so it runs only when showMessageAndThen calls it
            // after the message.
            showMessageAndThen(R.string.account_email_login_complete) { restartApplction() }
        }

        private fun restartApplction() {
            AppGlobalApplication.restart()
        }
    }

    /**
     * The email and password are kept so the resend dialog can reuse the submitted values instead
     * of reading the fields again.
     */
    private inner class EmailSigninErrorListener(
        private val email: String,
        private val password: String,
    ) : AccountBaseErrorListener(ApiErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED) {
        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            findViewById<Button>(ViewIds.submitButton).isEnabled = true
            when (errorCode()) {
                ApiErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR -> {
                    findViewById<ClearableEditText>(ViewIds.passwordField).requestFocus()
                }
                ApiErrorCode.ACCOUNT_EMAIL_INVALID,
                ApiErrorCode.ACCOUNT_EMAIL_CARRIER_DOMAIN,
                ApiErrorCode.ACCOUNT_EXISTS_ALREADY,
                -> {
                    findViewById<ClearableEditText>(ViewIds.emailField).requestFocus()
                }
                // This is the only error branch that can start another request.
                ApiErrorCode.ACCOUNT_EMAIL_AUTHENTICATED_REQUIRED -> showAuthenticatedRequiredDialog(email, password)
            }
        }
    }

    private fun showAuthenticatedRequiredDialog(
        email: String,
        password: String,
    ) {
        // The email is formatted into the dialog message. The trailing lambda passed to showDialog
        // is what calls resendAuthenticationEmail.
        showDialog(
            String.format(getString(R.string.account_email_authenticated_required_message), email),
            getString(R.string.account_email_authenticated_required_resend_button),
            getString(R.string.account_email_authenticated_required_cancel_button),
        ) {
            resendAuthenticationEmail(email, password)
        }
    }

    private fun resendAuthenticationEmail(email: String, password: String) {
        // The resend sends only the email and password, without "uuid" or "aoid". Its errors go to
        // a plain AccountBaseErrorListener, so no field is focused and the button is not touched
        // again.
        val request = ApiClient.getInstance().emailSigninGuestMode(
            hashMapOf(
                "email" to email,
                "password" to AppManager.getInstance().getEncryptParam(password),
            ),
            ResendEmailSuccessListener(email),
            AccountBaseErrorListener(),
        )
        addRequest(request)
    }

    private inner class ResendEmailSuccessListener(
        private val email: String,
    ) : AccountBaseSuccessListener() {
        /**
         * This always opens the register-complete screen, whatever the accountType is.
         */
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)
            // A missing "data" object or "expired_period" field yields the empty string.
            showRegisterEmailComplete(email, response?.optJSONObject("data")?.optString("expired_period").orEmpty())
        }
    }
}
