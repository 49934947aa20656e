package app.network

import android.net.ConnectivityManager

interface NetworkStateController {
    /**
     * This may be null, so callers must handle its absence.
     */
    val connectivityManager: ConnectivityManager?

    fun setIntervalMillis(intervalMillis: Long)

    fun startMonitoring()

    fun stopMonitoring()

    fun refresh()

    fun setEndpoint(endpoint: String?)

    fun reset()

    fun setUserAgent(userAgent: String?)

    fun pause()

    fun resume()

    fun release()
}
