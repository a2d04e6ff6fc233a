package com.evdalin.common.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evdalin.common.R

/** The "没有更多了" footer under a list that has no further page. */
class NoMoreView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_more_data, this)
    }
}
