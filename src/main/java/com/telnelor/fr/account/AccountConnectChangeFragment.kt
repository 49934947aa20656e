/*
 * Shows a dialog of other sign-in methods for changing the account connection. Facebook and Google
 * taps only forward the chosen provider to the activity-scoped AccountActivityViewModel, whose
 * loginProvider stream the host activity must collect; email opens a separate registration
 * activity. The binding is set in onCreateView, and the setup methods called from onViewCreated
 * depend on it.
 */
package com.telnelor.fr.account

import analytics.AccountManager
import analytics.AppIntents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import databinding.FragmentAccountConnectChangeBinding
import app.common.utils.TextSpanHelper
import app.common.utils.showIf
import app.res.LayoutIds
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.util.autoClearedValue

class AccountConnectChangeFragment : BaseDialogFragment() {

    /**
     * Cleared by autoClearedValue with the view lifecycle, so binding must only be read between
     * onCreateView and view destruction.
     */
    private var binding by autoClearedValue<FragmentAccountConnectChangeBinding>()

    private val viewModel: AccountActivityViewModel by activityViewModels()

    private fun setupCloseButton() {
        // Finishes the whole host activity rather than just dismissing the dialog.
        binding.closeButton.setOnClickListener { activity?.finish() }
    }

    private fun setupViews() {
        setupEmailLayout()
        setupFacebookButton()
        setupGoogleButton()
    }

    private fun setupDescription() {
        // Each string in the array becomes one bullet item in the description text.
        val items = resources.getStringArray(LayoutIds.connectChangeDescriptions)
        TextSpanHelper.setBulletList(binding.accountConnectChangeDescription, items)
    }

    private fun setupEmailLayout() {
        // Email option is only offered when the current login is not an email login
        binding.connectChangeEmailLayout.showIf { !AccountManager.getInstance().isEmailLogin }
        binding.connectChangeEmailLayout.setOnClickListener {
            val intent = AppIntents.emailRegisterIntent(context)
            startActivity(intent)
        }
    }

    private fun setupFacebookButton() {
        binding.connectChangeFacebookLayout.setOnClickListener { viewModel.loginWithFacebook() }
    }

    private fun setupGoogleButton() {
        binding.connectChangeGoogleLayout.setOnClickListener { viewModel.loginWithGoogle() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAccountConnectChangeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupCloseButton()
        setupViews()
        setupDescription()
    }
}
