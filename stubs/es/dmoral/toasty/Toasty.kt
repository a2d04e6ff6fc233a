// Stand-in for Toasty (es.dmoral.toasty), which no registry serves: toasts whose text sits on a
// rounded background in the kind's colour (grey for normal, green for success, red for error), the
// success and error ones with a mark before the text when withIcon is set.
package es.dmoral.toasty

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun normal(context: Context, message: CharSequence, duration: Int): Toast = make(context, message, duration, NORMAL)

    @JvmStatic
    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        make(context, if (withIcon) "✓ $message" else message, duration, SUCCESS)

    @JvmStatic
    fun error(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        make(context, if (withIcon) "✕ $message" else message, duration, ERROR)

    @Suppress("DEPRECATION")
    private fun make(context: Context, message: CharSequence, duration: Int, color: Int): Toast {
        val density = context.resources.displayMetrics.density
        val text = TextView(context).apply {
            this.text = message
            setTextColor(Color.WHITE)
            val h = (16 * density).toInt()
            val v = (10 * density).toInt()
            setPadding(h, v, h, v)
            background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = 20 * density
            }
        }
        return Toast(context).apply {
            view = text
            this.duration = duration
        }
    }

    private const val NORMAL = 0xFF353A3E.toInt()
    private const val SUCCESS = 0xFF388E3C.toInt()
    private const val ERROR = 0xFFD50000.toInt()
}
