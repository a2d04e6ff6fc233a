package app.placeorder.colors

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.core.AppContext

/**
 * Colours and drawables of the app's resources, and colours written as text.
 */
object ColorUtil {
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(AppContext.context, id)

    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(AppContext.context, id)

    /** A colour such as "#FF3B2E"; [default] when the text is empty or no colour. */
    fun parseColor(text: String?, default: Int = Color.TRANSPARENT): Int =
        try {
            if (text.isNullOrEmpty()) default else Color.parseColor(text)
        } catch (e: IllegalArgumentException) {
            default
        }
}

/** The colour of this colour resource. */
fun Int.toColor(): Int = ColorUtil.getColor(this)
