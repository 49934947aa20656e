/*
 * Lets a FragmentManager build AccountConnectDialog through its constructor, passing fixed
 * buy-coin link-account title, message and image plus the dismiss callback held by this factory;
 * any other class name falls back to the default FragmentFactory instantiation.
 */
package app.ixrodor

import account.AccountConnectDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.res.DrawableIds
import app.res.StringRes

class AccountConnectDialogFactory(
    private val accountConnectDialogDismissListener: ((isFinishActivity: Boolean) -> Unit),
) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            // Matching on the class name means a dialog recreated by the fragment manager gets the
            // same arguments and callback again.
            AccountConnectDialog::class.java.name -> AccountConnectDialog(
                StringRes.Buy_Coin_Link_Account_Title,
                StringRes.Buy_Coin_Link_Account_Message,
                DrawableIds.Buy_Coin_Link_Account_Image,
                true,
                accountConnectDialogDismissListener,
            )

            else -> super.instantiate(classLoader, className)
        }
    }
}
