/*
 * Acts as a nested-scrolling parent that splits vertical pre-scroll distance between the outer
 * rootList and the inner lists, using childView's top offset as the switch point. Callers register
 * the views through the setters, and onNestedPreScroll routes each event to the category, child or
 * parent handler according to its target. While childView's top is above 0, the handlers spend dy
 * moving rootList. Once the top is 0, the inner list scrolls, and an upward drag goes back to
 * rootList only after that list can't scroll up any further.
 */
package com.pellalix.niItem.brand_domain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.viewmodel.business.log.LogUtil

// Hands vertical nested scrolling between the root list, the category list and the main child list.
class NestedScrollLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), NestedScrollingParent2 {

    private var nestedScrollAxes: Int = 0

    private var rootList: RecyclerView? = null
    private var childView: View? = null

    private var categoryView: RecyclerView? = null
    private var childMainView: RecyclerView? = null

    fun setCategoryView(recyclerView: RecyclerView) {
        categoryView = recyclerView
    }

    fun setChildMainView(view: RecyclerView) {
        childMainView = view
    }

    fun setChildView(mChildView: View?) {
        childView = mChildView
    }

    fun setRootList(recyclerView: RecyclerView?) {
        rootList = recyclerView
    }

    /**
     * The inner lists jump to the start at once, while the root list animates back.
     */
    fun scrollAllToTop() {
        childMainView?.scrollToPosition(0)
        categoryView?.scrollToPosition(0)
        rootList?.smoothScrollToPosition(0)
    }

    /**
     * Accepts only an axes value equal to vertical alone, so any horizontal component refuses the
     * nested scroll.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun getNestedScrollAxes(): Int {
        return nestedScrollAxes
    }

    /**
     * When top is above 0, all of dy is consumed but rootList moves by at most top. For example,
     * top=50 and dy=80 scrolls rootList by 50. This path requires rootList to have been set.
     */
    private fun dispatchChildScroll(top: Int, dy: Int, consumed: IntArray) {
        LogUtil.logMessage("onChildScrolling: [$top, $dy, consumed]")
        if (top == 0) {
            if (dy < 0) {//滚到底了，向上滚
                if (childMainView?.canScrollVertically(dy) != true) {
                    consumed[1] = dy
                    rootList!!.scrollBy(0, dy)
                }
            }
        } else if (dy < 0 || top > dy) {
            consumed[1] = dy
            rootList!!.scrollBy(0, dy)
        } else {
            consumed[1] = dy
            rootList!!.scrollBy(0, top)
        }
    }

    /**
     * Differs from dispatchChildScroll only at top 0: an upward scroll the category list can't
     * take is consumed without moving rootList.
     */
    private fun dispatchCategoryScroll(top: Int, dy: Int, consumed: IntArray) {
        LogUtil.logMessage("onChildCategoryScrolling: [$top, $dy, consumed]")
        if (top == 0) {
            if (dy < 0) {//滚到底了，向上滚
                if (categoryView?.canScrollVertically(dy) != true) {
                    consumed[1] = dy
                }
            }
        } else if (dy < 0 || top > dy) {
            consumed[1] = dy
            rootList!!.scrollBy(0, dy)
        } else {
            consumed[1] = dy
            rootList!!.scrollBy(0, top)
        }
    }

    /**
     * At top 0 the main child list takes dy, and rootList gets it once that list can't scroll
     * further. When top is above 0 and dy exceeds it, dy - top is consumed. For example, top=30
     * and dy=100 consumes 70 and leaves 30 for the target.
     */
    private fun dispatchParentScroll(top: Int, dy: Int, consumed: IntArray) {
        LogUtil.logMessage("onParentScrolling: [$top, $dy]")
        if (top == 0) {
            val target = childMainView
            if (dy > 0 && target != null) {
                target.scrollBy(0, dy)
                consumed[1] = dy
            } else {
                if (target != null) {
                    if (target.canScrollVertically(dy)) {
                        consumed[1] = dy
                        target.scrollBy(0, dy)
                    } else {
                        consumed[1] = dy
                        if (target == childMainView) {
                            rootList?.scrollBy(0, dy)
                        }
                    }
                }
            }
        } else if (top < dy) {
            consumed[1] = dy - top
        }
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        LogUtil.logMessage("----------onStopNestedScroll: [$target, $type]")
        nestedScrollAxes = 0
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {

    }

    /**
     * Without childView there is no switch point, so nothing is consumed. A target that is
     * childMainView's parent is handled the same as childMainView itself.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        LogUtil.logMessage("onNestedPreScroll: [$target, $dx, $dy, consumed, $type, $childView, ${childMainView?.parent}")
        if (childView == null) {
            return
        }
        if (target == categoryView) {
            dispatchCategoryScroll(childView!!.top, dy, consumed)
        } else if (target == childMainView || target == childMainView?.parent) {
            dispatchChildScroll(childView!!.top, dy, consumed)
        } else {
            dispatchParentScroll(childView!!.top, dy, consumed)
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollAxes = axes
    }
}
