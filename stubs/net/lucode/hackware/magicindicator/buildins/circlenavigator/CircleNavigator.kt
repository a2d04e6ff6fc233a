// Stand-in for MagicIndicator's CircleNavigator (…buildins.circlenavigator), which no registry
// serves: a centred row of circles, one per page, the current one filled.
package net.lucode.hackware.magicindicator.buildins.circlenavigator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.IPagerNavigator

class CircleNavigator(context: Context) : View(context), IPagerNavigator {
    var circleColor = 0
    var circleCount = 0
    private var current = 0
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val radius = 3 * density
        val spacing = 8 * density
        val total = circleCount * radius * 2 + (circleCount - 1).coerceAtLeast(0) * spacing
        var x = (width - total) / 2 + radius
        val y = height / 2f
        paint.color = circleColor
        for (i in 0 until circleCount) {
            paint.style = if (i == current) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + spacing
        }
    }

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    /**
     * Scrolling is ignored here, so the filled circle jumps to the new page on selection.
     * MagicIndicator's CircleNavigator slides it along with the pager's offset.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAttachToMagicIndicator() = invalidate()

    override fun onDetachFromMagicIndicator() {}

    override fun notifyDataSetChanged() = invalidate()
}
