package account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import analytics.AppIntents
import app.binding.AbstractPanelBinding
import app.res.IdIds

/**
 * Asks the user to connect an account (layout dialog_fragment_account_connect): a title, a message,
 * an image and a button that opens the account connect screen. Built by
 * app.ixrodor.AccountConnectDialogFactory with its constructor arguments; when the dialog goes
 * away, [onDismissListener] gets [isFinishActivity], but not when the host has saved its state and
 * only tears the dialog down to recreate it (a rotation).
 */
class AccountConnectDialog(
    private val titleResId: Int,
    private val messageResId: Int,
    private val imageResId: Int,
    private val isFinishActivity: Boolean,
    private val onDismissListener: (isFinishActivity: Boolean) -> Unit,
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<AbstractPanelBinding>(
            inflater, IdIds.dialog_fragment_account_connect, container, false,
        )
        binding.headerText.setText(titleResId)
        binding.titleText.setText(messageResId)
        binding.badge.setImageResource(imageResId)
        binding.actionButton.setOnClickListener {
            startActivity(AppIntents.connectAccountIntent(requireContext()))
            dismiss()
        }
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isStateSaved) onDismissListener(isFinishActivity)
    }
}
