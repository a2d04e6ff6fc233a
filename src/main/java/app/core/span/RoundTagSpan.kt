/*
 * Replaces the spanned characters with a fixed tag string drawn in a rounded box; getSize reserves
 * the room and draw paints the box, then the text. A text size of 0 keeps the line's own size.
 */
package app.core.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Draws its text as a tag: in a rounded box of [bgColor], in its own colour and size. */
class RoundTagSpan(private val context: Context, @ColorRes private val bgColor: Int, private val text: String) : ReplacementSpan() {
    @ColorRes
    private var textColor = android.R.color.black
    private var textSize = 0f
    /**
     * Zero while no size is set.
     */
    private val padding get() = textSize / 3

    fun setTextColor(@ColorRes color: Int) {
        textColor = color
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    private fun tagPaint(paint: Paint) = Paint(paint).apply { if (this@RoundTagSpan.textSize > 0) textSize = this@RoundTagSpan.textSize }

    /**
     * Text width plus three paddings: two inside the box, one left as a gap after it; text 60 px
     * wide at size 30 reserves 90.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (tagPaint(paint).measureText(this.text) + padding * 3).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val tag = tagPaint(paint)
        val width = tag.measureText(this.text) + padding * 2
        // Runs from ascent to descent around baseline y, half a padding taller each way.
        val box = RectF(x, y + tag.ascent() - padding / 2, x + width, y + tag.descent() + padding / 2)
        tag.color = ContextCompat.getColor(context, bgColor)
        canvas.drawRoundRect(box, padding, padding, tag)
        tag.color = ContextCompat.getColor(context, textColor)
        canvas.drawText(this.text, x + padding, y.toFloat(), tag)
    }
}
