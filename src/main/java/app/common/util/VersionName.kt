/*
 * Reads the app's version name from the package manager, returning "--" when it is null.
 */
package app.common.util

import android.app.Application
import android.content.Context

/**
 * 版本号
 */
fun Context.getVersionName(): String{
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    return packageInfo.versionName ?: "--"
}


/**
 * 版本号
 */
fun Application.getVersionName(): String{
    return applicationContext.getVersionName()
}
