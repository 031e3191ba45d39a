package util

import android.content.Context
import android.net.ConnectivityManager

/** True when the device has an active network connection. */
@Suppress("DEPRECATION")
fun isConnected(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    val info = manager.activeNetworkInfo
    return info != null && info.isConnected
}
