package app.core.page

import android.app.Activity
import android.view.WindowManager

/** What a web page's host activity needs: a hardware-accelerated window, which the web view draws in. */
object ActivityHelper {
    fun setupActivity(activity: Activity) {
        activity.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
    }
}
