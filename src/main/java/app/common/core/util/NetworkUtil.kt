package app.common.core.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * The kind of the active network: "WIFI", "MOBILE", "ETHERNET", another type's name, or
     * "NONE" when nothing is connected.
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        if (info == null || !info.isConnected) return "NONE"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> "MOBILE"
            ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
            else -> info.typeName ?: "UNKNOWN"
        }
    }
}
