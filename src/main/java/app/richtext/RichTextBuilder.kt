/*
 * Builds a CharSequence of server tags followed by plain text. build appends each tag's text,
 * covers it with a TagSpan and adds a space. TagSpan measures and draws the label using a copied
 * paint that carries the tag's size and colour.
 */
package app.richtext

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.business.api.marketing.model.RichTagModel

/**
 * Text with the server's tags before it: each tag with a text is drawn as a small label in the
 * tag's colours (text tc at size tf, background bgc, border bc of width bh, corners rc, padding p).
 */
object RichTextBuilder {
    fun build(tags: List<RichTagModel>?, text: String): CharSequence {
        val builder = SpannableStringBuilder()
        // Tags with null or empty text are skipped, so a null list, or one with only empty tags,
        // gives back just the text.
        tags.orEmpty().filter { !it.t.isNullOrEmpty() }.forEach { tag ->
            val start = builder.length
            builder.append(tag.t)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from stretching over the space or the text
            // appended right after it.
            builder.setSpan(TagSpan(tag), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The space separates one label from the next, and the last label from the text.
            builder.append(" ")
        }
        return builder.append(text)
    }

    private class TagSpan(private val tag: RichTagModel) : ReplacementSpan() {
        /**
         * With no padding given, each side gets 2 dp.
         */
        private val padding = DensityUtil.dpToPxF(tag.p ?: 2)

        /**
         * The span's paint is copied, so changing its size and colour leaves the surrounding text
         * unchanged.
         */
        private fun textPaint(paint: Paint) = Paint(paint).apply {
            textSize = DensityUtil.spToPx(tag.tf ?: 10f).toFloat()
            color = ColorUtil.parseColor(tag.tc, Color.WHITE)
        }

        /**
         * Width is the measured text plus padding on both sides, truncated; 30 px of text with 4
         * px of padding gives 38.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (textPaint(paint).measureText(tag.t.orEmpty()) + padding * 2).toInt()

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val textPaint = textPaint(paint)
            // The label fills the full line height, from top to bottom.
            val rect = RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat())
            val radius = DensityUtil.dpToPxF(tag.rc)
            val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtil.parseColor(tag.bgc, Color.parseColor("#FF0F27")) }
            canvas.drawRoundRect(rect, radius, radius, background)
            // A border is drawn only when the tag gives both a colour and a positive width.
            if (!tag.bc.isNullOrEmpty() && (tag.bh ?: 0f) > 0f) {
                val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = DensityUtil.dpToPxF(tag.bh ?: 0f)
                    color = ColorUtil.parseColor(tag.bc, Color.TRANSPARENT)
                }
                canvas.drawRoundRect(rect, radius, radius, border)
            }
            // Text starts after the left padding, on the line's baseline.
            canvas.drawText(tag.t.orEmpty(), x + padding, y.toFloat(), textPaint)
        }
    }
}
