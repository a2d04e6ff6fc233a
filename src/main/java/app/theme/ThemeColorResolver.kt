/*
 * Turns colour strings into ints and pushes colours and images onto AppCompat image and text
 * views. ThemeStyle delegates its binder calls here and calls these helpers directly.
 */
package app.theme

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.common.util.loadTheme

class ThemeColorResolver : ThemeViewBinder {

    /**
     * 解析颜色字符串，解析失败时返回 #333333
     */
    override fun parseColor(s: String?): Int {
        // Color.parseColor throws on null or unrecognised input, and any exception falls back to
        // #333333.
        return try {
            Color.parseColor(s)
        } catch (e: Exception) {
            Color.parseColor("#333333")
        }

    }

    fun setImage(imageView: AppCompatImageView, image: Any?) {
        // A null image clears the drawable instead of loading anything.
        image?.let {
            imageView.loadTheme(image)
        } ?: imageView.setImageDrawable(null)
    }

    fun setImageTint(imageView: AppCompatImageView, colorValue: Int) {
        imageView.setColorFilter(colorValue)
    }

    fun setTextColor(textView: AppCompatTextView, colorValue: Int) {
        textView.setTextColor(colorValue)
    }


    fun setTextColorByString(textView: AppCompatTextView, colorString: String) {
        textView.setTextColor(parseColor(colorString))
    }


}
