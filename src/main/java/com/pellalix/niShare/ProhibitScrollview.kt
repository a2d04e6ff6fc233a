/*
 * A ScrollView that takes over any vertical finger movement from its children and, unless scroll
 * is true, consumes its own touches without scrolling.
 */
package com.pellalix.niShare

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import kotlin.jvm.JvmOverloads

class ProhibitScrollview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ScrollView(context, attrs, defStyle) {
    // 获取控件是否可以滑动
    var scroll = false

    var downY = 0

    val mTouchSlop = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> downY = e.rawY.toInt()
            MotionEvent.ACTION_MOVE -> {
                val moveY = e.rawY.toInt()
                // With mTouchSlop at 0, any move away from the down position counts: down at rawY
                // 100 then a move at 101 gives 1 > 0, so the gesture is intercepted.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    /**
     * 判断是否可以滚动
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scroll) {
            super.onTouchEvent(ev)
        } else true
    }

}
