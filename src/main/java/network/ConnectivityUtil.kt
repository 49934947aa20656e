package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/** Network state checks for screens that need a connection before they load. */
object ConnectivityUtil {

    /** The active network, or null when the device has none (offline). */
    @JvmStatic
    fun getActiveNetworkInfo(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
