/*
 * Shows a confirmation screen after an account email has been sent, built from three intent
 * extras: the address, an expiry period and an EmailMessageType. readIntentExtras, called from
 * onPostInit, fills the lateinit fields that onSetup then reads to inflate and fill the layout, so
 * onPostInit must run before onSetup or the first field read throws. The message type picks every
 * string resource and decides whether the form and profile views appear, and the submit button
 * only closes the screen.
 */
package com.telnelor.fr.account

import analytics.AppIntents
import app.account.keys.EmailMessageType
import app.binding.ScrollFormBinding
import bl.AppLog
import com.telnelor.fr.base.BaseActivity
import android.os.Bundle
import android.view.View

class AccountEmailSendCompleteActivity : BaseActivity() {
    private lateinit var binding: ScrollFormBinding
    private lateinit var mEmail: String
    private lateinit var mExpiredPeriod: String
    private lateinit var mType: EmailMessageType

    override fun onPostInit() {
        super.onPostInit()
        AppLog.debug("AccountEmailSendCompleteActivity - initObject")
        readIntentExtras()
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.debug("AccountEmailSendCompleteActivity - initUI")
        binding = ScrollFormBinding.inflate(layoutInflater)
        // Only CHANGE_EMAIL and REGISTER_EMAIL show the content layout; any other type, including
        // UNKNOWN from a missing extra, uses INVISIBLE, which hides it but keeps its space.
        val formLayoutVisibility = when (mType) {
            EmailMessageType.CHANGE_EMAIL -> {
                View.VISIBLE
            }
            EmailMessageType.REGISTER_EMAIL -> {
                View.VISIBLE
            }
            else -> {
                View.INVISIBLE
            }
        }
        binding.contentLayout.visibility = formLayoutVisibility
        binding.labelThreeText.text = mEmail
        binding.labelFourText.text = getString(mType.sentMessageResId)
        binding.labelTwoText.text = getString(mType.descriptionTextResId)
        // An absent period extra arrives here as an empty string, and the line is then removed
        // entirely; otherwise the type's text is used as a format string with mExpiredPeriod as
        // its argument.
        if (mExpiredPeriod.isNotEmpty()) {
            val description = getString(mType.timeDescriptionTextResId)
            binding.labelFiveText.text = String.format(description, mExpiredPeriod)
        } else {
            binding.labelFiveText.visibility = View.GONE
        }
        binding.submitButton.setOnClickListener {
            finish()
        }
        setContentView(binding.root)
        // Profile views are hidden only for CHANGE_EMAIL; every other type, UNKNOWN included,
        // shows them.
        setProfileVisible(mType != EmailMessageType.CHANGE_EMAIL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("AccountEmailSendCompleteActivity - onCreate")
    }

    private fun readIntentExtras() {
        mEmail = intent.getStringExtra(AppIntents.accountEmailAddress) ?: ""
        mExpiredPeriod = intent.getStringExtra(AppIntents.accountEmailExpiredPeriod) ?: ""
        // Any value that is not an EmailMessageType, including null when the extra is absent,
        // falls back to UNKNOWN, so mType is always set.
        mType = when (val extra = intent.getSerializableExtra(AppIntents.accountSentCompleteType)) {
            is EmailMessageType -> {
                extra
            }
            else -> {
                EmailMessageType.UNKNOWN
            }
        }
    }

    private fun setProfileVisible(visible: Boolean) {
        val visibility = when (visible) {
            true -> View.VISIBLE
            // GONE rather than INVISIBLE, so the three hidden views take no layout space.
            false -> View.GONE
        }
        binding.profileTextView.visibility = visibility
        binding.circleDivider2.visibility = visibility
        binding.profileCircleView.visibility = visibility
    }
}
