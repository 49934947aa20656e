/*
 * Shows the "email sent" confirmation after a password reset, a registration or an email change.
 * initObject reads the email, expiry period and type from the intent into lateinit fields, and
 * initUI then builds the screen from them. initObject must therefore run before initUI, or reading
 * an unset lateinit field throws. Each SendCompleteType constant supplies the title, description
 * and time-description string ids the screen shows.
 */
package com.telnelor.fr.kotlin.activity.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.manager.IntentFactory
import bl.AppLog
import ui.ViewIds

class AccountEmailSendCompleteActivity : BaseActivity() {

    private lateinit var email: String
    private lateinit var expiredPeriod: String
    private lateinit var type: SendCompleteType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("AccountEmailSendCompleteActivity - onCreate")
    }

    override fun initObject() {
        super.initObject()
        AppLog.log("AccountEmailSendCompleteActivity - initObject")
        readIntentExtras()
    }

    override fun initUI() {
        super.initUI()
        AppLog.log("AccountEmailSendCompleteActivity - initUI")
        setContentView(R.layout.v2_activity_account_email_send_complete)

        // The group is VISIBLE only for REGISTER_EMAIL and CHANGE_EMAIL. FORGOT_PASSWORD and
        // UNKNOWN get INVISIBLE, which hides the group but keeps its space.
        findViewById<ConstraintLayout>(ViewIds.sendNoticeGroup).visibility =
            if (type == SendCompleteType.REGISTER_EMAIL || type == SendCompleteType.CHANGE_EMAIL) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        findViewById<TextView>(ViewIds.emailField).text = email
        findViewById<TextView>(ViewIds.titleText).text = getString(type.titleTextResId)
        findViewById<TextView>(ViewIds.descriptionText).text = getString(type.descriptionTextResId)

        val timeDescriptionText = findViewById<TextView>(ViewIds.timeDescriptionText)
        // With expiredPeriod "24", the string is substituted into the type's time-description
        // format string. An empty value removes the line with GONE.
        if (expiredPeriod.isNotEmpty()) {
            // String.format here uses the device's default locale.
            timeDescriptionText.text = String.format(getString(type.timeDescriptionTextResId), expiredPeriod)
        } else {
            timeDescriptionText.visibility = View.GONE
        }

        // The three notice views are shown for every type except CHANGE_EMAIL, even though the
        // group above is visible for CHANGE_EMAIL.
        setSendNoticeVisible(type != SendCompleteType.CHANGE_EMAIL)
        findViewById<Button>(ViewIds.closeButton).setOnClickListener {
            finish()
        }
    }

    private fun readIntentExtras() {
        // orEmpty turns a missing extra into "", so both lateinit strings are always assigned.
        email = intent.getStringExtra(IntentFactory.EXTRA_EMAIL).orEmpty()
        expiredPeriod = intent.getStringExtra(IntentFactory.EXTRA_EXPIRED_PERIOD).orEmpty()
        // The safe cast returns null when the extra is missing or is not a SendCompleteType, and
        // the type then falls back to UNKNOWN.
        type = (intent.getSerializableExtra(IntentFactory.EXTRA_TYPE) as? SendCompleteType)
            ?: SendCompleteType.UNKNOWN
    }

    private fun setSendNoticeVisible(visible: Boolean) {
        if (visible) {
            findViewById<TextView>(ViewIds.noticeTitle).visibility = View.VISIBLE
            findViewById<View>(ViewIds.noticeLayout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.noticeDescription).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.noticeTitle).visibility = View.GONE
            findViewById<View>(ViewIds.noticeLayout).visibility = View.GONE
            findViewById<View>(ViewIds.noticeDescription).visibility = View.GONE
        }
    }

    /**
     * Each constant carries three string resource ids read by initUI. The third id is used as a
     * format string with one argument, and UNKNOWN sets all three ids to 0.
     */
    enum class SendCompleteType(
        val titleTextResId: Int,
        val descriptionTextResId: Int,
        val timeDescriptionTextResId: Int,
    ) {
        UNKNOWN(0, 0, 0),
        FORGOT_PASSWORD(
            R.string.account_email_forgot_email_sent,
            R.string.account_email_forgot_email_sent_description,
            R.string.account_email_forgot_email_time_description,
        ),
        REGISTER_EMAIL(
            R.string.account_email_register_email_sent,
            R.string.account_email_register_email_sent_description,
            R.string.account_email_register_email_time_description,
        ),
        CHANGE_EMAIL(
            R.string.account_email_change_email_sent,
            R.string.account_email_change_email_sent_description,
            R.string.account_email_change_email_time_description,
        ),
    }
}
