// Stand-in for MagicIndicator's LinePagerIndicator (…commonnavigator.indicators), which no
// registry serves: a rounded line at the bottom of the navigator under the selected title, moving
// with the pager; as wide as the title (MODE_MATCH_EDGE) or lineWidth (MODE_EXACTLY).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

class LinePagerIndicator(context: Context?) : View(context!!), IPagerIndicator {
    var mode = MODE_MATCH_EDGE
    var lineWidth = 0f
    /**
     * Starts at 0, so no line shows until it is set; MagicIndicator's LinePagerIndicator starts at
     * 3dp.
     */
    var lineHeight = 0f
    var roundRadius = 0f

    /** Distance of the line from the bottom. */
    var yOffset = 0f
    private var positions: List<IntArray> = emptyList()
    private var position = 0
    private var offset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Keeps only the first colour, and no colours gives 0, a transparent line; MagicIndicator's
     * version cycles the colours by page and blends them while scrolling.
     */
    fun setColors(vararg colors: Int) {
        paint.color = colors.firstOrNull() ?: 0
        invalidate()
    }

    override fun onPositionDataProvide(positions: List<IntArray>) {
        this.positions = positions
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    private fun edges(index: Int): Pair<Float, Float>? {
        val p = positions.getOrNull(index) ?: return null
        if (mode != MODE_EXACTLY) return p[0].toFloat() to p[1].toFloat()
        val center = (p[0] + p[1]) / 2f
        return center - lineWidth / 2 to center + lineWidth / 2
    }

    override fun onDraw(canvas: Canvas) {
        val (left, right) = edges(position) ?: return
        val (nextLeft, nextRight) = edges(position + 1) ?: (left to right)
        val bottom = height - yOffset
        val rect = RectF(left + (nextLeft - left) * offset, bottom - lineHeight, right + (nextRight - right) * offset, bottom)
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_MATCH_EDGE = 0
        const val MODE_EXACTLY = 2
    }
}
