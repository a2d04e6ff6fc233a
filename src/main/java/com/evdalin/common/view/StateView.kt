/*
 * Builds a white, centred vertical column that holds a grey message and, only when a retry
 * listener is given, a red retry button. attachTo lays it over a parent and fills it; remove,
 * detach and dismiss each take it out of whatever parent holds it. The factories choose the
 * message: empty shows no retry button, and the error variants pass their listener on.
 */
package com.evdalin.common.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A page's state laid over its list when there is nothing to show: no data, or a failed load
 * (no network, or another error) with a retry button where the page can load again.
 */
class StateView(context: Context, message: String, retry: View.OnClickListener?) : LinearLayout(context) {
    val messageView = TextView(context).apply {
        text = message
        setTextColor(Color.parseColor("#666666"))
    }

    val retryView = TextView(context).apply {
        text = "重新加载"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#C82519"))
        setPadding(40, 16, 40, 16)
        setOnClickListener(retry)
        // A null listener hides the button with GONE, so it takes no space and the message alone
        // is centred.
        visibility = if (retry == null) View.GONE else View.VISIBLE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // Being clickable, the overlay consumes taps instead of letting them reach the list
        // beneath.
        isClickable = true
        addView(messageView)
        addView(retryView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 32 })
    }

    /** Covers [parent] with this view. */
    fun attachTo(parent: ViewGroup) {
        // Removing first lets one view move between parents; adding a view that still has a parent
        // throws IllegalStateException.
        remove()
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun remove() {
        (parent as? ViewGroup)?.removeView(this)
    }

    fun detach() = remove()

    fun dismiss() = remove()

    companion object {
        @JvmStatic
        fun createNetworkErrorView(context: Context, retry: View.OnClickListener?) = StateView(context, "网络连接失败，请检查网络", retry)

        @JvmStatic
        fun createErrorView(context: Context, retry: View.OnClickListener?) = StateView(context, "加载失败", retry)

        fun empty(context: Context) = StateView(context, "暂无数据", null)
        // networkError and error take a non-null listener, so their retry button is always shown.
        fun networkError(context: Context, retry: View.OnClickListener) = createNetworkErrorView(context, retry)
        fun error(context: Context, retry: View.OnClickListener) = createErrorView(context, retry)
    }
}
