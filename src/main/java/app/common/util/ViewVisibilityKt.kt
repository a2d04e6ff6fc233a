/*
 * setInVisible toggles INVISIBLE, which keeps the layout space. setVisible toggles GONE, and
 * setViewVisible exposes it as a static call.
 */
package app.common.util

import android.view.View

fun View.setInVisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("setViewVisible")
fun setVisible(view: View, isVisible: Boolean) = view.setVisible(isVisible)
