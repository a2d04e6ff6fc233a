/*
 * Replaces the default smooth scroll with a slower LinearSmoothScroller aimed at the position.
 */
package com.pellalix.niItem.home_index.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear list whose smoothScrollToPosition glides slowly, so the thumbnails follow the banner. */
class SmoothScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel: at 480 dpi, 150/480 gives about 0.31 ms, six times the
            // default 25/densityDpi.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 150f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
