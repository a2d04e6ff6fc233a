/*
 * A ViewPager whose swiping can be switched off: with canScroll false, touch events are neither
 * intercepted nor handled, so the pager never pages by touch.
 */
package com.evdalin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(
    context, attrs
) {
    /**
     * 是否可以滚动（默认可以）
     */
    private var canScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * Toggles touch paging only; page changes made in code are not blocked by this flag.
     */
    fun setScanScroll(isCanScroll: Boolean) {
        canScroll = isCanScroll
    }
}
