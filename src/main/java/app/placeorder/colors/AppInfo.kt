/*
 * Reads details of this app's own package and process through AppContext, so AppContext.init must
 * run first. The icon and name lookups catch every exception and fall back to null or an empty
 * string. The process name is read from the /proc file system.
 */
package app.placeorder.colors

import android.graphics.drawable.Drawable
import android.text.TextUtils

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

import app.core.AppContext

fun getAppIcon(): Drawable? {
    return try {
        val packageManager = AppContext.context.packageManager
        val applicationInfo = packageManager.getPackageInfo(AppContext.context.packageName, 0).applicationInfo!!
        applicationInfo.loadIcon(packageManager)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun getAppName(): String {
    return try {
        val packageManager = AppContext.context.packageManager
        val packageName = AppContext.context.packageName
        // labelRes is 0 when the label is a literal string. getString then throws, and the catch
        // returns "".
        AppContext.context.resources.getString(packageManager.getPackageInfo(packageName, 0).applicationInfo!!.labelRes)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun getVersionName(): String {
    return AppContext.context.packageManager.getPackageInfo(AppContext.context.packageName, 0).versionName ?: ""
}

/**
 * 获取进程名，无类名
 *
 * @param pid pid
 * @return 进程名
 */
fun getProcessName(pid: Int): String? {
    var reader: BufferedReader? = null
    try {
        reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
        // An empty cmdline file makes readLine return null, which fails this non-null assignment;
        // the catch below then leads to the null return.
        var processName: String = reader.readLine()
        if (!TextUtils.isEmpty(processName)) {
            // cmdline separates arguments with NUL characters, which pass the <= ' ' test, so
            // leading and trailing NULs are stripped.
            processName = processName.trim { it <= ' ' }
        }
        return processName
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    } finally {
        try {
            reader?.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
    return null
}
