/*
 * Sends a password reset request and shows the result. initForm picks one of two set-ups from the
 * login type. For an EMAIL login, the stored email is shown read-only and accEmailForgotPassword
 * is called with no parameters. For any other type, the user types an email, which validate checks
 * and which is posted to accEmailForgotPasswordGuestMode. Both paths use change_button, disable it
 * on click and share the same listeners. On success the listener reads email and expired_period
 * from the response for showForgotPasswordComplete; on error it re-enables the button.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import network.ApiClient
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.view.ClearableEditText
import analytics.AccountManager
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import org.json.JSONObject

/**
 * E-Mail forgot password activity. This activity has 2 patterns of layout,
 *  one is with email, other one is without email.
 */
class AccountEmailForgotPasswordActivity : AccountBaseActivity() {

    /** Initialize all form. */
    private fun initForm() {
        AccountManager.getInstance().getLoginType().let {
            // Only LoginType.EMAIL gets the prefilled form; every other login type falls into the
            // form where the email is typed.
            when (it) {
                AccountManager.LoginType.EMAIL -> {
                    initViewWithEmail()
                }
                else -> {
                    initViewWithoutEmail()
                }
            }
        }
    }

    /** Initialize form with the account's email already filled in. */
    private fun initViewWithEmail() {
        findViewById<TextView>(R.id.forgot_password_description).let {
            // Uses the description for the form where the user does not need to enter an email.
            it.text = getString(R.string.account_forgot_password_description_no_input_email)
        }

        val emailInput = findViewById<ClearableEditText>(R.id.txt_email)
        emailInput.setText(UserManager.getInstance().getEmail())
        // The hint is cleared, focus is blocked and the clear button is turned off, so the
        // prefilled email is shown but cannot be edited or cleared through this field.
        emailInput.hint = ""
        emailInput.isFocusable = false
        emailInput.isClearButtonEnabled = false

        val sendButton = findViewById<Button>(R.id.change_button)

        setButtonListener(sendButton, object: AccountBaseButtonListener() {
            override fun onClick() {
                this@AccountEmailForgotPasswordActivity.findViewById<Button>(R.id.change_button).isEnabled = false

                // Sends null parameters, so the email shown in the field is not part of this
                // request.
                addRequest(
                    ApiClient.getInstance().accEmailForgotPassword(
                        null,
                        ForgotPasswordSuccessListener(),
                        ForgotPasswordErrorListener()
                    )
                )
            }

            override fun validate(): Boolean {
                // Always true, because the only input is the prefilled email, which cannot be
                // edited.
                return true
            }
        })

        bindButtonToInputs(sendButton, arrayOf<EditText>(
            emailInput
        ))

        // Set after bindButtonToInputs so the button starts enabled whatever state the binding
        // leaves it in.
        sendButton.isEnabled = true
    }

    /** Initialize form for entering an email. */
    private fun initViewWithoutEmail() {
        findViewById<TextView>(R.id.forgot_password_description).let {
            it.text = getString(R.string.account_forgot_password_description)
        }

        val sendButton = findViewById<Button>(R.id.change_button)

        setButtonListener(sendButton, object: AccountBaseButtonListener() {
            override fun onClick() {
                this@AccountEmailForgotPasswordActivity.findViewById<Button>(R.id.change_button).isEnabled = false

                // The typed text is sent unchanged under the email key.
                val params = hashMapOf<String, String>(
                    "email" to this@AccountEmailForgotPasswordActivity.findViewById<ClearableEditText>(R.id.txt_email).text.toString()
                )

                addRequest(
                    ApiClient.getInstance().accEmailForgotPasswordGuestMode(
                        params,
                        ForgotPasswordSuccessListener(),
                        ForgotPasswordErrorListener()
                    )
                )
            }

            override fun validate(): Boolean {
                return validateEmail(findViewById<ClearableEditText>(R.id.txt_email))
            }
        })

        bindButtonToInputs(sendButton, arrayOf<EditText>(
            findViewById<ClearableEditText>(R.id.txt_email)
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("AccountEmailForgotPasswordActivity - onCreate")
    }

    override fun initUI() {
        super.initUI()

        AppLog.debug("AccountEmailForgotPasswordActivity - initUI")

        setContentView(R.layout.v2_activity_account_email_forgot_password)

        initForm()
    }

    /** Password forgot success listener. */
    private inner class ForgotPasswordSuccessListener : AccountBaseSuccessListener() {

        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)

            var email = ""
            var expiredPeriod = ""

            try {
                // Each value falls back to an empty string when data or its field is missing. If
                // reading throws, the exception is logged and whatever was read so far is kept, so
                // showForgotPasswordComplete always gets non-null strings.
                email = response?.optJSONObject("data")?.optString("email") ?: ""
                expiredPeriod = response?.optJSONObject("data")?.optString("expired_period") ?: ""
            } catch (e: Exception) {
                AppLog.error(e)
            }

            showForgotPasswordComplete(email, expiredPeriod)
        }

    }

    /** Password forgot error listener. */
    private inner class ForgotPasswordErrorListener : AccountBaseErrorListener() {

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)

            // Re-enabled so the user can send the request again. The success path leaves the
            // button disabled.
            this@AccountEmailForgotPasswordActivity.findViewById<Button>(R.id.change_button).isEnabled = true
        }

    }

}
