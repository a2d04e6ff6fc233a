package com.evdalin.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One line of text that scrolls sideways (the platform's marquee) while its scrolling is on. */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var scrolling = false

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    fun isScrolling(): Boolean = scrolling

    /** Starts a stopped marquee, stops a running one. */
    fun toggleScroll() {
        scrolling = !scrolling
        isSelected = scrolling
    }

    /** Stops the marquee and shows the text from its start. */
    fun resetScroll() {
        scrolling = false
        isSelected = false
        scrollTo(0, 0)
    }
}
