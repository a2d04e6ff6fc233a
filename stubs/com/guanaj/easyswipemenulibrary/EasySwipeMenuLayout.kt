// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), which no registry serves: a
// row whose first child is its content and whose second child, the menu, waits past its right
// edge. A left swipe, where allowed, opens the menu; opening a row or touching another closes the
// row that was open.
package com.guanaj.easyswipemenulibrary

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * In this stub, child 0 fills the row and child 1, the menu, is laid out just past its right edge;
 * a horizontal left drag scrolls the menu into view, releasing past half the menu's width snaps it
 * open and records the row as the one open row, a shorter drag closes it, and touching down on
 * another row closes that open row.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    private var canLeftSwipe = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downScroll = 0

    fun setCanLeftSwipe(canLeftSwipe: Boolean) {
        this.canLeftSwipe = canLeftSwipe
        if (!canLeftSwipe) resetStatus()
    }

    /** Closes the menu. */
    fun resetStatus() {
        scrollTo(0, 0)
        if (getViewCache() === this) openRow = null
    }

    private val menuWidth get() = getChildAt(1)?.measuredWidth ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0) ?: return setMeasuredDimension(0, 0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        getChildAt(1)?.let {
            measureChild(it, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(content.measuredWidth, content.measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0)?.layout(0, 0, width, height)
        getChildAt(1)?.let { it.layout(width, 0, width + it.measuredWidth, height) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downScroll = scrollX
                getViewCache()?.takeIf { it !== this }?.resetStatus()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                return canLeftSwipe && dx > touchSlop && dx > abs(ev.y - downY)
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (canLeftSwipe) {
                parent?.requestDisallowInterceptTouchEvent(true)
                scrollTo((downScroll + (downX - event.x).toInt()).coerceIn(0, menuWidth), 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (scrollX > menuWidth / 2) {
                    scrollTo(menuWidth, 0)
                    openRow = WeakReference(this)
                } else {
                    resetStatus()
                }
        }
        return true
    }

    companion object {
        private var openRow: WeakReference<EasySwipeMenuLayout>? = null

        /** The row whose menu is open, if any. */
        @JvmStatic
        fun getViewCache(): EasySwipeMenuLayout? = openRow?.get()
    }
}
