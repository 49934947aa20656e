/*
 * Changes the password of an email account from one form that holds the old password, the new
 * password and its confirmation. The change button's listener checks all three fields in validate.
 * On click it disables the button, passes both passwords through getEncryptParam and sends them to
 * accEmailChangePassword. On success it shows a completion alert that closes the activity; on
 * error it re-enables the button so the user can try again.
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
import com.telnelor.fr.manager.AppManager
import bl.AppLog
import org.json.JSONObject

/**
 * Password change activity for an email account.
 */
class AccountEmailChangePasswordActivity : AccountBaseActivity() {

    /** Initialize submit button. */
    private fun initSubmitButton() {
        val changeButton = findViewById<Button>(R.id.change_button)

        setButtonListener(changeButton, object : AccountBaseButtonListener() {
            override fun onClick() {
                // Disabled before the request so a second tap cannot send a duplicate change.
                // PasswordChangeErrorListener is the only place that turns it back on.
                this@AccountEmailChangePasswordActivity.findViewById<Button>(R.id.change_button).isEnabled = false

                val currentPassword = this@AccountEmailChangePasswordActivity.findViewById<ClearableEditText>(R.id.txt_old_password).text.toString()
                val newPassword = this@AccountEmailChangePasswordActivity.findViewById<ClearableEditText>(R.id.txt_new_password).text.toString()

                // Both the current and the new password go through getEncryptParam. The
                // confirmation value is only read in validate and is never sent.
                val params = hashMapOf<String, String>(
                        "password" to AppManager.getInstance().getEncryptParam(currentPassword),
                        "change_password" to AppManager.getInstance().getEncryptParam(newPassword)
                )

                addRequest(
                        ApiClient.getInstance().accEmailChangePassword(
                                params,
                                PasswordChangeSuccessListener(),
                                PasswordChangeErrorListener()
                        )
                )
            }

            override fun validate(): Boolean {
                // The checks short-circuit in order: old password, then new password, then the
                // confirmation field against the new password. Evaluation stops at the first check
                // that fails.
                return validatePassword(findViewById<ClearableEditText>(R.id.txt_old_password)) &&
                        validatePassword(findViewById<ClearableEditText>(R.id.txt_new_password)) &&
                        validatePasswordConfirm(
                                findViewById<ClearableEditText>(R.id.txt_new_password_confirm),
                                findViewById<ClearableEditText>(R.id.txt_new_password)
                        )
            }
        })

        // All three fields are bound to the button, including the confirmation, even though the
        // request sends only two of them.
        bindButtonToInputs(changeButton, arrayOf<EditText>(
                findViewById<ClearableEditText>(R.id.txt_old_password),
                findViewById<ClearableEditText>(R.id.txt_new_password),
                findViewById<ClearableEditText>(R.id.txt_new_password_confirm)
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("AccountEmailChangePasswordActivity - onCreate")
    }

    override fun initUI() {
        super.initUI()

        AppLog.debug("AccountEmailChangePasswordActivity - initUI")

        // The layout must be set before initSubmitButton and initFindPasswordLink look up their
        // views.
        setContentView(R.layout.v2_activity_account_email_change_password)

        initSubmitButton()

        initFindPasswordLink(findViewById<TextView>(R.id.txt_find_password))
    }

    /** Password change success listener. */
    private inner class PasswordChangeSuccessListener : AccountBaseSuccessListener() {

        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)

            // The activity finishes only from the alert's callback, so the user sees the
            // completion message before leaving.
            this@AccountEmailChangePasswordActivity.showAlertDialog(
                    R.string.account_email_password_change_complete
            ) { this@AccountEmailChangePasswordActivity.finish() }
        }

    }

    /** Password change error listener. */
    private inner class PasswordChangeErrorListener : AccountBaseErrorListener() {

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)

            // Retry.
            this@AccountEmailChangePasswordActivity.findViewById<Button>(R.id.change_button).isEnabled = true
        }

    }

}
