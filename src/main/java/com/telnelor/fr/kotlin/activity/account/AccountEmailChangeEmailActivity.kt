/*
 * Runs a two-step email change: the first step shows the stored current email with a password
 * field, and the second asks for the new email. The Next button sends the password to
 * accEmailCheckPasssword, and that call's success listener moves currentStep along the enum's next
 * chain. The Change button sends the new email, together with the text still held in the first
 * step's password field, to accEmailChangeEmail. Each button disables itself on click, and only
 * its own error listener turns it back on, so each button has at most one request in flight.
 * initUI must fill stepViews before it calls showStep.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import network.ApiClient
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.view.ClearableEditText
import com.telnelor.fr.manager.AppManager
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import org.json.JSONObject

/**
 * Email change activity using email and password.
 */
class AccountEmailChangeEmailActivity : AccountBaseActivity() {

    /** Step of changing email. */
    private enum class EmailChangeStep {
        /** Unknown step. */
        UNKNOWN,

        /** Input current email step. */
        INPUT_CURRENT_EMAIL {
            // Only INPUT_CURRENT_EMAIL has a successor. UNKNOWN and INPUT_NEW_EMAIL fall back to
            // the null default, so asking for the step after the last one yields null, and
            // showStep ignores null.
            override val next: EmailChangeStep?
                get() = INPUT_NEW_EMAIL
        },

        /** Input new email step. */
        INPUT_NEW_EMAIL;

        /** Get the next step. */
        open val next: EmailChangeStep?
            get() = null

        /**
         * INITIAL_STEP is the step initUI shows first; until then currentStep stays UNKNOWN.
         */
        companion object {
            /** Initial email change step. */
            val INITIAL_STEP: EmailChangeStep = INPUT_CURRENT_EMAIL
        }

    }

    /** Current step. */
    private var currentStep: EmailChangeStep = EmailChangeStep.UNKNOWN

    /** Views of each step. */
    private val stepViews = hashMapOf<EmailChangeStep, View>()

    /**
     * Show step view.
     * @param step target step
     */
    private fun showStep(step: EmailChangeStep?) {
        // A null step, such as the next of INPUT_NEW_EMAIL, leaves both the visible view and
        // currentStep as they were.
        if (step == null)
            return

        // Every registered view is touched: the match becomes VISIBLE and the rest become GONE.
        // For example, showStep(INPUT_NEW_EMAIL) shows layout_new_email and hides
        // layout_current_email. A step with no entry, like UNKNOWN, hides every view and leaves
        // currentStep unchanged.
        stepViews.forEach {
            if (it.key == step) {
                currentStep = step

                it.value.visibility = View.VISIBLE
            } else {
                it.value.visibility = View.GONE
            }
        }
    }

    /** Initialize step view. */
    private fun initStepViews() {
        // Maps each step to its layout. UNKNOWN gets no view, so showStep can never make it the
        // current step.
        findViewById<LinearLayout>(R.id.layout_current_email).let {
            stepViews[EmailChangeStep.INPUT_CURRENT_EMAIL] = it
        }

        findViewById<LinearLayout>(R.id.layout_new_email).let {
            stepViews[EmailChangeStep.INPUT_NEW_EMAIL] = it
        }
    }

    /** Initialize buttons. */
    private fun initButtons() {
        val currentEmailInput = findViewById<ClearableEditText>(R.id.edit_txt_current_email)
        // The field is filled from UserManager and its clear button is turned off, so on this step
        // the user normally only types the password.
        currentEmailInput.setText(UserManager.getInstance().getEmail())
        currentEmailInput.isClearButtonEnabled = false

        val nextButton = findViewById<Button>(R.id.next_button)
        setButtonListener(nextButton, object : AccountBaseButtonListener() {
            override fun validate(): Boolean {
                return validateEmail(findViewById<ClearableEditText>(R.id.edit_txt_current_email)) &&
                        validatePassword(findViewById<ClearableEditText>(R.id.edit_txt_current_password))
            }

            override fun onClick() {
                // Disabled here so repeated taps do not queue duplicate checks. Only
                // PasswordCheckErrorListener turns it back on.
                this@AccountEmailChangeEmailActivity.findViewById<Button>(R.id.next_button).isEnabled = false

                // The password is passed through getEncryptParam. The current email field appears
                // in validate but is not sent.
                val params = hashMapOf<String, String>(
                    "password" to AppManager.getInstance()
                        .getEncryptParam(findViewById<ClearableEditText>(R.id.edit_txt_current_password).text.toString())
                )

                addRequest(
                    ApiClient.getInstance().accEmailCheckPasssword(
                        params,
                        PasswordCheckSuccessListener(),
                        PasswordCheckErrorListener()
                    )
                )
            }
        })

        bindButtonToInputs(nextButton, arrayOf<EditText>(
            currentEmailInput,
            findViewById<ClearableEditText>(R.id.edit_txt_current_password)
        ))

        val changeButton = findViewById<Button>(R.id.change_button)

        setButtonListener(changeButton, object : AccountBaseButtonListener() {
            override fun onClick() {
                this@AccountEmailChangeEmailActivity.findViewById<Button>(R.id.change_button).isEnabled = false

                val newEmailInput = findViewById<ClearableEditText>(R.id.edit_txt_new_email)
                // Captured at click time and handed to the success listener, so edits made while
                // the request is pending do not change the email shown on completion.
                val newEmail = newEmailInput.text.toString()
                // The password is read again from the first step's field, which keeps its text
                // while its layout is GONE. The request therefore carries both the new email and
                // the password checked earlier.
                val params = hashMapOf<String, String>(
                    "change_email" to newEmail,
                    "password" to AppManager.getInstance()
                        .getEncryptParam(findViewById<ClearableEditText>(R.id.edit_txt_current_password).text.toString())
                )

                addRequest(
                    ApiClient.getInstance().accEmailChangeEmail(
                        params,
                        ChangeEmailSuccessListener(newEmail),
                        ChangeEmailErrorListener()
                    )
                )
            }

            override fun validate(): Boolean {
                return validateEmail(findViewById<ClearableEditText>(R.id.edit_txt_new_email))
            }
        })

        bindButtonToInputs(
            changeButton, arrayOf<EditText>(
                findViewById<ClearableEditText>(R.id.edit_txt_new_email)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("AccountEmailChangeEmailActivity - onCreate")
    }

    override fun initUI() {
        super.initUI()

        AppLog.debug("AccountEmailChangeEmailActivity - initUI")

        setContentView(R.layout.v2_activity_account_email_change_email)

        initStepViews()
        initButtons()

        initFindPasswordLink(findViewById<TextView>(R.id.txt_find_password))

        // Starts at INPUT_CURRENT_EMAIL. This must follow initStepViews, because with an empty map
        // nothing would be shown.
        showStep(EmailChangeStep.INITIAL_STEP)
    }

    /** Password check success listener. */
    private inner class PasswordCheckSuccessListener: AccountBaseSuccessListener() {
        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)

            // Moves from INPUT_CURRENT_EMAIL to INPUT_NEW_EMAIL. The next button is not re-enabled
            // on this path.
            showStep(currentStep.next)
        }

    }

    /** Password check error listener. */
    private inner class PasswordCheckErrorListener: AccountBaseErrorListener() {

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)

            // try again
            this@AccountEmailChangeEmailActivity.findViewById<Button>(R.id.next_button).isEnabled = true
        }

    }

    /** Change email success listener. */
    private inner class ChangeEmailSuccessListener(private val email: String) : AccountBaseSuccessListener() {

        override fun onResponse(response: JSONObject?) {
            super.onResponse(response)

            var expiredPeriod = ""
            try {
                // Falls back to an empty string when data or expired_period is missing. If reading
                // throws, the exception is logged and the value stays empty, so
                // showChangeEmailComplete always gets a non-null period.
                expiredPeriod = response?.optJSONObject("data")?.optString("expired_period") ?: ""
            } catch (e: Exception) {
                AppLog.error(e)
            }

            showChangeEmailComplete(this.email, expiredPeriod)
        }

    }

    /** Change email error listener. */
    private inner class ChangeEmailErrorListener : AccountBaseErrorListener() {

        override fun onErrorResponse(error: VolleyError?) {
            super.onErrorResponse(error)

            // try again
            this@AccountEmailChangeEmailActivity.findViewById<Button>(R.id.change_button).isEnabled = true
        }

    }

}
