package com.evdalin.common.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evdalin.common.R

/**
 * The state a page shows over its content when there is nothing to show: no data, or a failed
 * load (no network, or another error) that a tap retries.
 */
class StateView private constructor(context: Context, message: String, retry: View.OnClickListener?) : FrameLayout(context) {
    init {
        isClickable = true
        setBackgroundResource(R.color.colorFFFFFF)
        addView(TextView(context).apply {
            text = message
            setTextColor(context.getColor(R.color.color999999))
            textSize = 14f
            gravity = Gravity.CENTER
        }, LayoutParams(-2, -2, Gravity.CENTER))
        retry?.let(::setOnClickListener)
    }

    /** Covers [parent] (a FrameLayout or any parent that stacks its children). */
    fun attachTo(parent: ViewGroup) {
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this, ViewGroup.LayoutParams(-1, -1))
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        fun empty(context: Context) = StateView(context, "暂无数据", null)
        fun networkError(context: Context, retry: View.OnClickListener) = StateView(context, "网络异常，点击重试", retry)
        fun error(context: Context, retry: View.OnClickListener) = StateView(context, "加载失败，点击重试", retry)
    }
}
