/*
 * Lays out RecyclerView items side by side horizontally, starting at the current position and
 * filling until the visible width is passed. Scrolling is handed to the fill and recycleViews
 * helpers. When canLoop holds, positions wrap by modulo and smooth scrolls take the shorter way
 * round. Attaching to a RecyclerView installs LoopSnapHelper and a scroll listener that forwards
 * to shared handlers. The first layout, scrollToPosition and smoothScrollToPosition keep
 * currentPosition up to date and notify the registered page listeners.
 */
package com.evdalin.common.component.loop_pager

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.recycler.loop.canLoop
import app.recycler.loop.fill
import app.recycler.loop.getOrientationHelper
import app.recycler.loop.handleScrollStateChanged
import app.recycler.loop.handleScrolled
import app.recycler.loop.recycleViews
import app.common.ui.recycler.loop.OnPageSelectedListener

/**
 * 无限循环布局管理器
 *
 */
class LoopLayoutManager(context: Context) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    @JvmField
    var orientationHelper: OrientationHelper? = null

    /**
     * This holds the last scroller started by smoothScrollToPosition.
     * computeScrollVectorForPosition only considers wrapping while this scroller is running or
     * pending.
     */
    var smoothScroller: RecyclerView.SmoothScroller? = null
    var recyclerView: RecyclerView? = null
    var scrollRequested = false
    /**
     * Set by scrollToPosition so that the next onLayoutChildren lays out again even without a
     * structure change; that layout then clears it.
     */
    var scrollToPositionPending = false

    /**
     * Unit x directions that are returned as scroll vectors.
     */
    val backwardStep = -1
    val forwardStep = 1

    private val pageListeners = ArrayList<OnPageSelectedListener>()
    var currentPosition = RecyclerView.NO_POSITION
    /**
     * True until the first full layout, which reports its start page to the listeners once.
     */
    private var needsInitialScroll = true

    val snapHelper: SnapHelper = LoopSnapHelper()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        return lp is RecyclerView.LayoutParams
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun scrollHorizontallyBy(
        dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State
    ): Int {
        if (dx == 0) {
            return 0
        }
        // fill adds the views entering from the dx side and returns how far the children can move.
        // They are shifted by the opposite amount, then views that left the screen are recycled.
        // Returning less than dx tells RecyclerView that an edge was reached.
        val scrolled = fill(dx, recycler, state)
        if (scrolled == 0) {
            return 0
        }
        // 偏移
        offsetChildrenHorizontal(-scrolled)

        // 复用
        recycleViews(dx, recycler, state)
        return scrolled
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val itemCount: Int = state.itemCount
        // 空数据, 预布局, 视图已经布局, 数据无变化, 取消滚动,
        if (itemCount <= 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        if (state.isPreLayout) {
            return
        }
        if (itemCount == 0) {
            return
        }
        // Keeps the current views when neither the structure changed nor a jump is pending, so
        // ordinary relayouts keep the scroll offset.
        if (!state.didStructureChange() && !scrollToPositionPending) {
            return
        }
        // 移除子项
        detachAndScrapAttachedViews(recycler)
        val startOffset = 0
        val endOffset = getOrientationHelper().endAfterPadding
        var start = currentPosition
        // An unset or stale position restarts at 0, for example NO_POSITION, or 7 after the data
        // shrank to 5 items.
        if (start < 0 || itemCount <= start) {
            start = 0
        }
        var offset = startOffset
        var i = start
        // Places items left to right. The item that crosses endOffset is still added so the width
        // is covered. Example: with an end of 1080 and 400-wide items, views start at 0, 400 and
        // 800, and the third ends at 1200, which stops the loop. No wrap back to 0 happens here.
        while (i < itemCount) {
            // 当前索引视图
            val view: View = recycler.getViewForPosition(i)
            addView(view)
            // 测量数据
            measureChildWithMargins(view, 0, 0)
            val measuredWidth = getDecoratedMeasuredWidth(view)
            val measuredHeight = getDecoratedMeasuredHeight(view)
            // 布局
            val nextOffset = offset + measuredWidth
            layoutDecoratedWithMargins(view, offset, 0, nextOffset, measuredHeight)
            if (nextOffset > endOffset) {
                break
            }
            i++
            offset = nextOffset
        }
        // Only an explicit jump or the first layout moves currentPosition; a data change keeps it.
        if (scrollToPositionPending || needsInitialScroll) {
            currentPosition = start
        }
        scrollToPositionPending = false
        if (needsInitialScroll) {
            needsInitialScroll = false
            dispatchPageSelected(start)
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Prevents registering the snap helper and the scroll listener twice on the same
        // RecyclerView.
        if (recyclerView != view) {
            recyclerView = view
            snapHelper.attachToRecyclerView(view)
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    handleScrollStateChanged(
                        recyclerView, newState
                    )
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    handleScrolled(recyclerView, dx, dy)
                }
            })
        }
    }

    override fun scrollToPosition(position: Int) {
        // The position is wrapped or clamped first. Listeners hear about it right away, before the
        // requested layout runs.
        currentPosition = normalizePosition(position)
        scrollToPositionPending = true
        requestLayout()
        dispatchPageSelected(currentPosition)
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State?, position: Int
    ) {
        val scroller: RecyclerView.SmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // 150 ms per inch means that at 480 dpi each pixel takes about 0.31 ms.
                    val millisecondsPerInch = 150f
                    return millisecondsPerInch / (displayMetrics?.densityDpi ?: DisplayMetrics.DENSITY_DEFAULT)
                }
            }
        scroller.targetPosition = normalizePosition(position)
        startSmoothScroll(scroller)
        smoothScroller = scroller
        // The selection and the listeners change when the scroll starts, not when it ends.
        currentPosition = scroller.targetPosition
        dispatchPageSelected(currentPosition)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val itemCount: Int = getItemCount()
        if (childCount == 0 || itemCount == 0) {
            return null
        }

        val scroller: RecyclerView.SmoothScroller? = smoothScroller

        val view: View = getChildAt(0)!!
        // The direction is judged from the adapter position of the first attached child.
        val current: Int = getPosition(view)

        val loop = canLoop()
        // While looping with this manager's scroller active, the scroll goes the direct way only
        // if that spans fewer than half the items, and otherwise goes round. Example: with 10
        // items, a current of 8 and a target of 1, delta is -7 and 10 > 14 fails, so it moves
        // forward through 9 and 0.
        if (loop && scroller != null && (scroller.isRunning || scroller.isPendingInitialRun)) {
            var direction: Int
            val delta: Int = targetPosition - current
            if (targetPosition < current) {
                direction =
                    if (itemCount > Math.abs(delta) * 2) backwardStep else forwardStep
            } else {
                direction =
                    if (itemCount > Math.abs(delta) * 2) forwardStep else backwardStep
            }
            return PointF(direction.toFloat(), 0f)
        }
        val direction: Int = if (targetPosition < current) backwardStep else forwardStep
        return PointF(direction.toFloat(), 0f)
    }

    /**
     * 正确的索引
     */
    fun normalizePosition(position: Int): Int {
        val itemCount: Int = getItemCount()
        var normalized: Int = position
        if (canLoop()) {
            // With looping, position 12 among 5 items becomes 2. Without looping, anything past
            // the end becomes the last index.
            normalized = position % itemCount
        } else {
            if (position >= itemCount) {
                normalized = itemCount - 1
            }
        }
        return normalized
    }

    fun addPageListener(l: OnPageSelectedListener) {
        // A listener that is already registered is ignored, so each listener is called once per
        // selection.
        if (!pageListeners.contains(l)) {
            pageListeners.add(l)
        }
    }

    fun dispatchPageSelected(position: Int) {
        for (listener in pageListeners) {
            listener.onPageSelected(position)
        }
    }

    /**
     * Lets RecyclerView size itself from the laid-out children when it uses wrap_content.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
