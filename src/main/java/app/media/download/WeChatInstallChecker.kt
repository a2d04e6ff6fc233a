package app.media.download

import android.content.Context
import android.content.pm.PackageManager

/** Whether the WeChat app is on the device. */
object WeChatInstallChecker {
    fun isInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
