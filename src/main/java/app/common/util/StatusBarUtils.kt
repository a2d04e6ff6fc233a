package app.common.util

import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

/** The status bar placeholders of the pages. */
object StatusBarUtils {
    /** Makes [view] as tall as the status bar, so that the page's toolbar starts below it. */
    fun setupStatusBar(fragment: Fragment, view: View) = ImmersionBar.setStatusBarView(fragment, view)
}
