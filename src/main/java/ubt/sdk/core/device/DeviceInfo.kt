package ubt.sdk.core.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** What the tracking SDK reports of the device and the app. */
object DeviceInfo {
    /** A meta-data value of the application's manifest entry; null when it has none. */
    fun readMetaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.get(key)?.toString()

    fun versionName(context: Context): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** Width and height of the screen in pixels. */
    fun screenSize(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }

    fun brand(): String = Build.BRAND

    fun model(): String = Build.MODEL
}
