// Stand-in for XPopup's XPopupUtils (com.lxj.xpopup.util), which no registry serves: the screen
// height and a rounded background drawable.
package com.lxj.xpopup.util

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object XPopupUtils {
    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** A fill of the colour with these corner radii (pixels): top left, top right, bottom right, bottom left. */
    @JvmStatic
    fun createDrawable(color: Int, tlRadius: Float, trRadius: Float, brRadius: Float, blRadius: Float): Drawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadii = floatArrayOf(tlRadius, tlRadius, trRadius, trRadius, brRadius, brRadius, blRadius, blRadius)
        }
}
