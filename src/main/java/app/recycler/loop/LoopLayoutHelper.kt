/*
 * Extension functions for a horizontal looping RecyclerView layout manager. fill adds child views
 * past the edge being scrolled toward until the scroll distance is covered. recycleViews removes
 * children that have left the padded area. canLoop decides whether filling may wrap between the
 * last and first item, and getOrientationHelper lazily caches a horizontal helper on the manager.
 * Each new child is laid out flush against the current edge, from top 0 to its measured height.
 */
package app.recycler.loop

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.evdalin.common.component.loop_pager.LoopLayoutManager
import kotlin.math.abs

/**
 * @param dx 大于0: L->R
 */
fun LoopLayoutManager.fill(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
    return if (dx > 0)
        fillRightWhenScroll2Left(dx, recycler, state)
    else
        fillLeftWhenScroll2Right(dx, recycler, state)
}

/**
 * ->
 */
fun LoopLayoutManager.fillRightWhenScroll2Left(
    dx: Int,
    recycler: RecyclerView.Recycler,
    state: RecyclerView.State
): Int {
    val childCount = childCount
    if (childCount == 0) return 0

    val referenceChild = getChildAt(childCount - 1) ?: return 0
    var endPosition = getPosition(referenceChild)
    if (endPosition == RecyclerView.NO_POSITION) return 0

    val orientationHelper = getOrientationHelper()
    var currentEnd = orientationHelper.getDecoratedEnd(referenceChild)
    val symbolicEnd = orientationHelper.endAfterPadding

    // 计算是否需要填充
    if (currentEnd - symbolicEnd >= dx) return dx

    val canLoop = canLoop()

    while (true) {
        if (currentEnd - symbolicEnd >= dx) break

        // After the last item, wrap to 0 only when looping is allowed; otherwise return just the
        // space already laid out beyond the end.
        if (endPosition != itemCount - 1)
            ++endPosition
        else {
            if (canLoop)
                endPosition = 0
            else
                return (currentEnd - symbolicEnd)
        }

        val fillView = recycler.getViewForPosition(endPosition) ?: return 0
        // Appended last, so getChildAt(childCount - 1) stays the rightmost view on the next call.
        addView(fillView)
        measureChildWithMargins(fillView, 0, 0)

        val childSize = getDecoratedMeasuredWidth(fillView)
        val viewEnd = getDecoratedMeasuredHeight(fillView)
        val viewStart = currentEnd
        currentEnd += childSize

        layoutDecoratedWithMargins(fillView, viewStart, 0, currentEnd, viewEnd)
    }
    return dx
}

/**
 * <-
 */
fun LoopLayoutManager.fillLeftWhenScroll2Right(
    dx: Int,
    recycler: RecyclerView.Recycler,
    state: RecyclerView.State
): Int {
    if (childCount == 0) return 0

    val referenceChild = getChildAt(0) ?: return 0
    var startPosition = getPosition(referenceChild)
    if (startPosition == RecyclerView.NO_POSITION) return 0

    val orientationHelper = getOrientationHelper()
    var currentStart = orientationHelper.getDecoratedStart(referenceChild)
    val symbolicStart = orientationHelper.startAfterPadding

    // 计算是否需要填充
    if (abs(currentStart - symbolicStart) >= abs(dx)) return dx

    val canLoop = canLoop()

    while (true) {
        if (abs(currentStart - symbolicStart) >= abs(dx)) break

        if (startPosition != 0)
            --startPosition
        else {
            if (canLoop)
                startPosition = itemCount - 1
            else
                return (currentStart - symbolicStart)
        }

        val fillView = recycler.getViewForPosition(startPosition) ?: return 0
        // Inserted at index 0 so getChildAt(0) stays the leftmost view.
        addView(fillView, 0)
        measureChildWithMargins(fillView, 0, 0)

        val childSize = getDecoratedMeasuredWidth(fillView)
        val viewEnd = getDecoratedMeasuredHeight(fillView)
        val viewStart = currentStart
        currentStart -= childSize

        layoutDecoratedWithMargins(fillView, currentStart, 0, viewStart, viewEnd)
    }
    return dx
}

/**
 * 回收
 * @param dx 需要滚动的距离
 */
fun LoopLayoutManager.recycleViews(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
    val childCount = childCount
    if (childCount == 0) return

    val orientationHelper = getOrientationHelper()
    val startAfterPadding = orientationHelper.startAfterPadding
    val endAfterPadding = orientationHelper.endAfterPadding
    // Walks from the last index down so that removing a child does not shift the indices still to
    // be visited.
    for (i in childCount - 1 downTo 0) {
        val childView = getChildAt(i) ?: continue
        // childView在父容器可视区域的左右边界
        val childStart = orientationHelper.getDecoratedStart(childView) // include rv's padding
        val childEnd = orientationHelper.getDecoratedEnd(childView)

        if (dx > 0 && childEnd < startAfterPadding) { // L->R
            removeAndRecycleView(childView, recycler)
        } else if (dx < 0 && childStart > endAfterPadding) { // R->L
            removeAndRecycleView(childView, recycler)
        }
    }
}


fun LoopLayoutManager.canLoop(): Boolean {
    // Wrapping needs at least two items and scrollRequested set on the manager.
    return itemCount > 1 && scrollRequested
}

fun LoopLayoutManager.getOrientationHelper(): OrientationHelper {
    if (orientationHelper == null)
        orientationHelper = OrientationHelper.createHorizontalHelper(this)
    return orientationHelper!!
}
