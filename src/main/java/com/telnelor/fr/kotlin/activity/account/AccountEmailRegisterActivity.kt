/*
 * Registers an email account, or changes the account email when AccountManager's accountType is
 * CONNECT_CHANGE. Submit first checks the three fields, then sends the typed email and the
 * password, passed through getEncryptParam, via ApiClient.emailRegister. The two inner listeners
 * handle the outcome: success opens the matching completion screen and posts a close event, and
 * failure re-enables the button and focuses the field the error code points at. The accountType
 * singleton value is read twice, once when the title is set and again when the response arrives.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import network.ApiClient
import network.ApiClient.ApiErrorCode
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.view.ClearableEditText
import analytics.AccountManager
import com.telnelor.fr.account.SignInType
import com.telnelor.fr.manager.AppManager
import analytics.NotificationCenter
import bl.AppLog
import org.json.JSONObject
import ui.ViewIds

class AccountEmailRegisterActivity : AccountBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("AccountEmailRegisterActivity - onCreate")
    }

    /**
     * setContentView has to run before both setup calls, because they look up views in the
     * inflated layout and would get no views without it.
     */
    override fun initUI() {
        super.initUI()
        AppLog.log("AccountEmailRegisterActivity - initUI")
        setContentView(R.layout.v2_activity_account_email_register)
        setupTitleAndGuide()
        setupButtonAndFields()
    }

    private fun setupTitleAndGuide() {
        // In change mode the action bar title is replaced and the notice block is hidden. Any
        // other account type keeps the default title and shows the notice.
        if (SignInType.CONNECT_CHANGE == AccountManager.getInstance().accountType) {
            supportActionBar?.title = getString(R.string.account_email_register_change_activity_title)
            setGuideVisible(false)
        } else {
            setGuideVisible(true)
        }
    }

    private fun setupButtonAndFields() {
        val button = findViewById<Button>(ViewIds.submitButton)
        setButtonListener(button, object : AccountBaseButtonListener() {
            // The checks are chained with &&, so they stop at the first failure. An invalid email
            // means neither password check is called.
            override fun isValid(): Boolean = validateEmail(findViewById(ViewIds.emailField)) &&
                validatePassword(findViewById(ViewIds.passwordField)) &&
                validatePasswordConfirm(
                    findViewById(ViewIds.passwordConfirmField),
                    findViewById(ViewIds.passwordField),
                )

            override fun onSubmit() {
                // The button stays disabled while the request is pending. Only
                // EmailRegisterErrorListener turns it back on, and the success path leaves it off.
                findViewById<Button>(ViewIds.submitButton).isEnabled = false
                // The email is captured now and handed to the success listener, so the completion
                // screen shows the address that was actually submitted.
                val email = findViewById<ClearableEditText>(ViewIds.emailField).text.toString()
                val request = ApiClient.getInstance().emailRegister(
                    hashMapOf(
                        "email" to email,
                        "password" to AppManager.getInstance()
                            .getEncryptParam(findViewById<ClearableEditText>(ViewIds.passwordField).text.toString()),
                    ),
                    EmailRegisterSuccessListener(email),
                    EmailRegisterErrorListener(),
                )
                // The request is only queued through addRequest, and its result comes back through
                // the two listeners passed above.
                addRequest(request)
            }
        })
        setupValidation(
            button,
            findViewById(ViewIds.emailField),
            findViewById(ViewIds.passwordField),
            findViewById(ViewIds.passwordConfirmField),
        )
    }

    private fun setGuideVisible(visible: Boolean) {
        if (visible) {
            findViewById<TextView>(ViewIds.noticeTitle).visibility = View.VISIBLE
            findViewById<View>(ViewIds.noticeLayout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.noticeDescription).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.noticeTitle).visibility = View.GONE
            findViewById<View>(ViewIds.noticeLayout).visibility = View.GONE
            // GONE removes the three views from the layout instead of leaving blank space.
            findViewById<View>(ViewIds.noticeDescription).visibility = View.GONE
        }
    }

    private inner class EmailRegisterSuccessListener(
        private val email: String,
    ) : AccountBaseSuccessListener() {
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)
            // A response of {"data":{"expired_period":"24"}} yields "24". A missing "data" object
            // gives null through ?. and orEmpty turns that into "", while a missing key already
            // gives "" from optString.
            val expiredPeriod = response?.optJSONObject("data")?.optString("expired_period").orEmpty()
            // accountType is read again here at response time, not captured at submit, so the
            // completion screen follows whatever value it holds at that moment.
            if (AccountManager.getInstance().accountType == SignInType.CONNECT_CHANGE) {
                showChangeEmailComplete(email, expiredPeriod)
            } else {
                showRegisterEmailComplete(email, expiredPeriod)
            }
            // This event is posted after every success, in both modes.
            NotificationCenter.getInstance().postEvent("ACTIVITY_ACCOUNT_LOGIN_NOTIFICATION_EVENT_CLOSE")
        }
    }

    private inner class EmailRegisterErrorListener : AccountBaseErrorListener() {
        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            // The button is re-enabled so the user can correct the input and submit again.
            findViewById<Button>(ViewIds.submitButton).isEnabled = true
            // Error codes not listed here get only the base handling, and no field is focused.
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
            }
        }
    }
}
