package app.login

import bl.AppLog
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

/**
 * Callbacks of a Facebook login started through [LoginHelper]. Each callback has a default that
 * only logs, so a listener overrides the ones it acts on and may call super for the log line.
 */
interface LoginListener : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        AppLog.debug("Facebook App Login Success")
    }

    override fun onCancel() {
        AppLog.warn("Facebook App Login Cancel")
    }

    override fun onError(error: FacebookException) {
        AppLog.debug("Facebook App Login Error: $error")
    }
}
