package app.core.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.placeorder.colors.DensityUtil

/**
 * Draws [text] as a tag, on a rounded background of [bgColor], in place of the characters it spans.
 */
class RoundTagSpan(private val context: Context, @ColorRes private val bgColor: Int, private val text: String) :
    ReplacementSpan() {
    private var textColor = Color.WHITE
    private var textSize = 0f
    private val padding = DensityUtil.dpToPxF(3)

    fun setTextColor(@ColorRes color: Int) {
        textColor = ContextCompat.getColor(context, color)
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    private fun tagPaint(paint: Paint) = Paint(paint).apply { if (textSize > 0) textSize = this@RoundTagSpan.textSize }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (tagPaint(paint).measureText(this.text) + padding * 2).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val tagPaint = tagPaint(paint)
        val width = tagPaint.measureText(this.text) + padding * 2
        val radius = (bottom - top) / 4f
        tagPaint.color = ContextCompat.getColor(context, bgColor)
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius, radius, tagPaint)
        tagPaint.color = textColor
        canvas.drawText(this.text, x + padding, y.toFloat(), tagPaint)
    }
}
