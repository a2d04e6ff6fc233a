/*
 * Turns an app bar's raw vertical offsets into three coarse states and notifies subclasses only
 * when the state changes, so a run of offsets within one state calls onStateChanged once.
 */
package com.evdalin.common.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarLayoutStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /**
     * Starts as INTERMEDIATE, so the first in-between offset fires no callback.
     */
    var state: State = State.INTERMEDIATE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The field is assigned only after the callback returns, so inside onStateChanged the
        // state property still holds the previous value.
        state =
            if (verticalOffset == 0) {
                if (state != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED)
                }
                State.EXPANDED
            } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                if (state != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                State.COLLAPSED
            } else {
                if (state != State.INTERMEDIATE) {
                    onStateChanged(appBarLayout, State.INTERMEDIATE)
                }
                State.INTERMEDIATE
            }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
}
