/*
 * Confirms to the user that an email was sent, showing the address, messages chosen by the email
 * type and an optional expiry period. On OK, it logs an analytics event and asks the shared
 * walkthrough view model to navigate to the main destination. Callers create it through
 * newInstance, which stores the arguments that onViewCreated reads back.
 */
package com.telnelor.fr.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.AppIntents
import app.account.keys.EmailMessageType
import app.binding.ButtonFormBinding
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.walkthrough.WalkthroughActivityViewModel
import walkthrough.WalkthroughDestination

class WalkthroughEmailSendCompleteFragment : BaseDialogFragment() {

    /**
     * Inflated in onCreateView and read in onViewCreated, so it is initialised before any access.
     */
    private lateinit var binding: ButtonFormBinding

    /**
     * Scoped to the hosting activity, so navigation requests reach the walkthrough's shared state.
     */
    private val viewModel: WalkthroughActivityViewModel by activityViewModels()

    companion object {

        fun newInstance(
            email: String,
            expiredPeriod: String,
            sendType: EmailMessageType
        ): WalkthroughEmailSendCompleteFragment {

            val fragment = WalkthroughEmailSendCompleteFragment()

            val args = Bundle()

            args.putString(AppIntents.accountEmailAddress, email)
            args.putString(AppIntents.accountEmailExpiredPeriod, expiredPeriod)
            // The type is stored by its enum name and converted back with valueOf when read.
            args.putString(AppIntents.accountSentCompleteType, sendType.name)

            fragment.arguments = args
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val email = arguments?.getString(AppIntents.accountEmailAddress) ?: ""
        val period = arguments?.getString(AppIntents.accountEmailExpiredPeriod) ?: ""
        // A missing type falls back to UNKNOWN. A stored name that matches no constant makes
        // valueOf throw.
        val sendType = arguments?.getString(AppIntents.accountSentCompleteType)
            ?.let { EmailMessageType.valueOf(it) } ?: EmailMessageType.UNKNOWN


        binding.secondText.text = email
        binding.thirdText.text = getString(sendType.sentMessageResId)
        binding.firstText.text = getString(sendType.descriptionTextResId)
        // An empty period hides the fourth line. Otherwise the type's format string is filled with
        // the period, so a "%s" format with "24h" shows "24h".
        if (period.isNotEmpty()) {
            val periodFormat = getString(sendType.timeDescriptionTextResId)
            binding.fourthText.text = String.format(periodFormat, period)
        } else {
            binding.fourthText.visibility = View.GONE
        }

        binding.actionButton.setOnClickListener {
            onOkClicked(it)
        }
    }

    private fun onOkClicked(view: View) {

        Analytics.logEvent(EventName.CLK_OK_BTN_IN_WALK_THROUGH_EMAIL_SEND)

        // The fragment does not dismiss itself. It relies on the activity acting on this
        // navigation request.
        viewModel.navigateTo(WalkthroughDestination.MAIN)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonFormBinding.inflate(inflater, container, false)
        return binding.root
    }
}
