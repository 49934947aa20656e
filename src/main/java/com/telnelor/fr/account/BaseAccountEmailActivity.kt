/*
 * Base activity for the account email screens. Subclasses use its validators and binders to tie
 * text fields to a submit button, and register network requests here so they are all cancelled in
 * onDestroy. launchEmailFlow sends the user on to the completion screen. onStop sets a stopped
 * flag; any launch requested while stopped is queued and replayed from onRestart.
 */
package com.telnelor.fr.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import app.account.keys.EmailMessageType
import bl.AppLog
import network.ApiClient.ErrorCode
import app.network.TaggedJsonRequest
import app.res.StringRes
import app.ui.FormValidator
import analytics.AccountManager
import analytics.AppIntents
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import org.json.JSONObject

open class BaseAccountEmailActivity : BaseActivity() {
    /**
     * True between onStop and onRestart. While it is set, launchEmailFlow queues itself instead of
     * starting an activity.
     */
    private var stopped = false
    private val pendingRequests = ArrayList<TaggedJsonRequest>()
    private val deferredActions = ArrayList<Runnable>()

    /**
     * Puts the message type, address and expiry period on the completion intent as extras, then
     * calls finish() so back navigation does not return to this screen.
     */
    private fun launchEmailFlow(emailMessageType: EmailMessageType, email: String, expiredPeriod: String) {
        if (stopped) {
            // Replayed from onRestart once the activity is visible again.
            deferredActions.add(Runnable {
                launchEmailFlow(
                    emailMessageType, email, expiredPeriod
                )
            })
            return
        }

        val intent = AppIntents.emailSendCompleteIntent(this)
        intent.putExtra(AppIntents.accountSentCompleteType, emailMessageType)
        intent.putExtra(AppIntents.accountEmailAddress, email)
        intent.putExtra(AppIntents.accountEmailExpiredPeriod, expiredPeriod)
        startActivity(intent)
        finish()
    }

    private fun hideKeyboard() {
        // A failure from the input method service or the content view lookup is logged rather than
        // thrown, so the submit click still carries on.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    private fun cancelPendingRequests() {
        for (request in pendingRequests) {
            // Each cancel is wrapped on its own, so one failing request does not stop the others
            // from being cancelled. The list is cleared afterwards either way.
            try {
                request.cancel()
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
        pendingRequests.clear()
    }

    /**
     * The result is whatever FormValidator.validate() returns. The block given to onSuccess shows
     * the invalid-email error and moves focus back to this field.
     */
    protected fun validateEmailInput(view: EditText): Boolean {
        val formValidator = FormValidator(view.text.toString())
        return formValidator.addEmailRule().onSuccess {
                AccountManager.getInstance().showError(this, ErrorCode.ACCOUNT_EMAIL_INVALID)
                view.requestFocus()
            }.validate()
    }

    /**
     * Follows the same pattern as validateEmailInput, but with the length rule and the password
     * validation error.
     */
    protected fun validatePasswordInput(view: EditText): Boolean {
        val formValidator = FormValidator(view.text.toString())
        return formValidator.addLengthRule().onSuccess {
                AccountManager.getInstance().showError(
                    this, ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR
                )
                view.requestFocus()
            }.validate()
    }

    protected fun goToChangeEmail(email: String, expiredPeriod: String) {
        launchEmailFlow(EmailMessageType.CHANGE_EMAIL, email, expiredPeriod)
    }

    protected fun goToForgotPassword(email: String, expiredPeriod: String) {
        launchEmailFlow(EmailMessageType.FORGOT_PASSWORD, email, expiredPeriod)
    }

    protected fun goToRegisterEmail(email: String, expiredPeriod: String) {
        launchEmailFlow(EmailMessageType.REGISTER_EMAIL, email, expiredPeriod)
    }

    protected fun bindSettingsClick(view: View) {
        view.setOnClickListener {
            startActivity(AppIntents.findEmailPasswordIntent(this))
        }
    }

    /**
     * On click it hides the keyboard and asks isValid. Only if that returns true does it call
     * dismissAll and then submit. An exception from submit is logged and shown as an UNKNOWN error
     * instead of escaping the click handler.
     */
    protected fun bindSubmitAction(button: Button, onSubmitActionListener: SubmitActionListener) {
        button.setOnClickListener {
            hideKeyboard()
            if (!onSubmitActionListener.isValid()) {
                return@setOnClickListener
            }

            dismissAll()
            try {
                onSubmitActionListener.submit()
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
                AccountManager.getInstance().showError(this@BaseAccountEmailActivity, ErrorCode.UNKNOWN)
            }
        }
    }

    /**
     * Each field gets its own watcher over all the given fields, so editing any one of them
     * rechecks every field. For example, with email and password fields, typing in email while
     * password is empty keeps the button disabled.
     */
    protected fun bindTextWatchers(button: Button, vararg views: EditText) {
        for (editTextView in views) {
            val watcher = SubmitButtonWatcher(button, *views)
            editTextView.addTextChangedListener(watcher)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("BaseAccountEmailActivity - onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelPendingRequests()
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is cleared before the queued actions run, so a replayed launchEmailFlow starts
        // the activity instead of queueing itself again.
        stopped = false
        for (action in deferredActions) {
            action.run()
        }
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    @Synchronized
    protected fun addPendingRequest(request: TaggedJsonRequest?) {
        // Null requests are ignored and never reach the cancel list.
        if (request != null) {
            pendingRequests.add(request)
        }
    }

    /**
     * Checks the confirmation text against passwordView through validateEditText. The onSuccess
     * block shows the mismatch message and focuses the confirmation field.
     */
    protected fun validatePasswordConfirmation(confirmView: EditText, passwordView: EditText): Boolean {
        val formValidator = FormValidator(confirmView.text.toString())
        return formValidator.validateEditText(passwordView).onSuccess {
                showMessage(StringRes.passwordMismatch)
                confirmView.requestFocus()
            }.validate()
    }

    /**
     * Used by bindSubmitAction: isValid gates each click, and submit runs only after it returns
     * true.
     */
    protected interface SubmitActionListener {
        fun isValid(): Boolean
        fun submit()
    }

    protected class SubmitButtonWatcher(private val submitButton: Button, vararg editTextViews: EditText) :
        TextWatcher {
        private val editTextViews: Array<EditText> = editTextViews as Array<EditText>

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Enables the button only when every watched field has non-empty text. The first null or
         * empty field disables it and ends the scan.
         */
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            for (editTextView in editTextViews) {
                val textContent = editTextView.text
                if (textContent != null && textContent.length != 0) continue

                submitButton.isEnabled = false
                return
            }
            submitButton.isEnabled = true
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * Hides the dialog on any successful response without reading the body.
     */
    open inner class RefreshResponseListener : Response.Listener<JSONObject> {
        override fun onResponse(jsonObject: JSONObject?) {
            hideDialog()
        }
    }

    open inner class VolleyErrorListener() : Response.ErrorListener {
        private var ignoredErrors: List<ErrorCode> = ArrayList()
        /**
         * Set on every error, including ignored ones, so callers can read the code of the last
         * failure.
         */
        var lastError: ErrorCode = ErrorCode.UNKNOWN
            private set

        /**
         * Codes passed here are still stored in lastError, but they skip the shared error
         * handling.
         */
        constructor(vararg ignores: ErrorCode) : this() {
            ignoredErrors = ignores.toList()
        }

        /**
         * Always hides the dialog first, then parses the code. Ignored codes return quietly; all
         * others go to handleErrorWithView.
         */
        override fun onErrorResponse(volleyError: VolleyError) {
            hideDialog()
            val errorCode = AccountManager.getInstance().parseErrorCode(volleyError)

            lastError = errorCode
            if (ignoredErrors.contains(errorCode)) {
                return
            }
            if (volleyError != null) {
                AccountManager.getInstance().handleErrorWithView(this@BaseAccountEmailActivity, volleyError)
            }
        }
    }
}
