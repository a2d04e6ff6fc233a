package app.placeorder.colors

import android.content.res.Resources
import android.util.TypedValue

/**
 * Unit conversion and screen size, from the display the app runs on.
 */
object DensityUtil {
    private val metrics get() = Resources.getSystem().displayMetrics

    /** [dp] in pixels, rounded. */
    fun dpToPx(dp: Number): Int = (dpToPxF(dp) + 0.5f).toInt()

    fun dpToPxF(dp: Number): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics)

    /** [sp] in pixels, rounded. */
    fun spToPx(sp: Number): Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics) + 0.5f).toInt()

    fun dp(dp: Number): Int = dpToPx(dp)
    fun dp2px(dp: Number): Int = dpToPx(dp)
    fun dpFloat(dp: Number): Float = dpToPxF(dp)
    fun sp(sp: Number): Int = spToPx(sp)

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    /** How far a list scrolls before its back-to-top button shows: two screen heights. */
    fun getBackToTopThreshold(): Int = getScreenHeight() * 2
}

/** This many dp in pixels, rounded. */
val Int.dp: Int get() = DensityUtil.dpToPx(this)

fun dp(value: Number): Int = DensityUtil.dpToPx(value)
