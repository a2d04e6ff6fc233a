package com.pellalix.nikit.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text that a countdown rewrites once a second: tick starts one, removeTickerListener stops it. */
class TimeTickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var timer: CountDownTimer? = null

    /** Counts [millisInFuture] down, telling [listener] every second and at the end; replaces a running countdown. */
    fun tick(millisInFuture: Long, listener: TickListener) {
        removeTickerListener()
        listener.onTick(millisInFuture)
        timer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) = listener.onTick(millisUntilFinished)
            override fun onFinish() = listener.onFinish()
        }.start()
    }

    fun removeTickerListener() {
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        removeTickerListener()
        super.onDetachedFromWindow()
    }
}
