/*
 * Scroll callbacks for the looping manager. Once scrolling is idle, the view picked by snapHelper
 * becomes the current page, and dispatchPageSelected fires only when its position changed.
 */
package app.recycler.loop

import androidx.recyclerview.widget.RecyclerView
import com.evdalin.common.component.loop_pager.LoopLayoutManager

fun LoopLayoutManager.handleScrolled(
    recyclerView: RecyclerView,
    dx: Int,
    dy: Int
) {
}

fun LoopLayoutManager.handleScrollStateChanged(
    recyclerView: RecyclerView,
    scrollState: Int
) {
    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
        if (childCount > 0) {
            val snapView = snapHelper.findSnapView(this)
            if (snapView != null) {
                val pageIndex = getPosition(snapView)
                // A negative position, such as NO_POSITION, is skipped.
                if (pageIndex >= 0 && currentPosition != pageIndex) {
                    currentPosition = pageIndex
                    dispatchPageSelected(currentPosition)
                }
            }
        }
    }
}
