/*
 * Callbacks the network layer uses to report the server time offset, account and token states,
 * maintenance, and request or connectivity failures.
 */
package app.network

import android.net.ConnectivityManager

interface NetworkStateController {
    val connectivityManager: ConnectivityManager?

    fun setServerTimeDifference(differenceMillis: Long)

    fun onTokenError()

    fun onUserUnregistered()

    fun onConnectionError()

    fun onErrorMessage(message: String?)

    fun onUserTransferred()

    fun onMaintenance(message: String?)

    fun onRequestError()

    fun onUserDeleted()

    fun onNetworkUnavailable()
}
