/*
 * Declares a single callback that receives an AccountGuestSignInFragment to bind.
 */
package app.account.keys;

import com.telnelor.fr.account.AccountGuestSignInFragment;

public interface GuestSignInFragmentListener {
    void bindGuestSignInFragment(AccountGuestSignInFragment fragment);
}
