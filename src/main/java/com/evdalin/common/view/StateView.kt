package com.evdalin.common.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.placeorder.colors.DensityUtil

/**
 * A list's empty, no-network or failed state, laid over its container: a hint and, for the
 * failures, a button that retries.
 */
class StateView private constructor(context: Context, hint: String, retry: View.OnClickListener?) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        isClickable = true
        addView(TextView(context).apply {
            text = hint
            setTextColor(Color.parseColor("#999999"))
        })
        if (retry != null) {
            addView(TextView(context).apply {
                text = "重新加载"
                setTextColor(Color.parseColor("#333333"))
                val padding = DensityUtil.dpToPx(12)
                setPadding(padding, padding, padding, padding)
                setOnClickListener(retry)
            })
        }
    }

    /** Lays this state over [parent]'s content. */
    fun attachTo(parent: ViewGroup) {
        detach()
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        fun createEmpty(context: Context) = StateView(context, "暂无数据", null)

        fun createNetworkErrorView(context: Context, retry: View.OnClickListener) = StateView(context, "网络不给力，请检查网络", retry)

        fun createErrorView(context: Context, retry: View.OnClickListener) = StateView(context, "加载失败", retry)
    }
}
