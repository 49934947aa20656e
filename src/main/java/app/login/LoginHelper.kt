package app.login

import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.login.LoginManager

/**
 * Starts a Facebook login from a fragment. The result comes back through the fragment's activity
 * result and is handed to the listener of the last [logIn] call.
 */
class LoginHelper {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Only the public profile permission is requested, as on the account screen.
     */
    fun logIn(fragment: Fragment, listener: LoginListener) {
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, listener)
        loginManager.logInWithReadPermissions(fragment, callbackManager, listOf("public_profile"))
    }
}
