/*
 * An item decoration that adds spacing around RecyclerView items. Every item from startPosition on
 * gets space below it, and position 0 gets topSpace above when includeTopEdge is set; topSpace
 * starts equal to space. Only in horizontal orientation does it add right spacing, a left gap on
 * the first item (or on each span start with includeGridEdge), an endSpace gap after the last
 * item, and the removal of the bottom gap when includeBottomEdge is false.
 */
package com.pellalix.nicommon.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpaceItemDecoration(orientation: Int, space: Int) : RecyclerView.ItemDecoration() {
    //=================设置RecyclerView的方向=================================
    var orientation = -1
    private var endSpace = 0
    private var topSpace = 0
    fun setEndSpace(end: Int) {
        endSpace = end
    }

    fun setTopSpace(top: Int) {
        topSpace = top
    }

    //=======================================================
    //=================底部和顶部缩进值是否包含开始和结尾的item值==================================
    private var includeTopEdge = true

    /**
     * 顶部缩进是否包含开始的item值，默认为true
     * @param includeTopEdge
     */
    fun setIncludeTopEdge(includeTopEdge: Boolean) {
        this.includeTopEdge = includeTopEdge
    }
    //=====================================================================
    var includeGridEdge //是否包含左边和右边的缩进值（Grid设置边距）
            = false
    var includeBottomEdge //是否包含底部缩进值
            = true

    //==================设置item缩进值=====================
    var space
            = 0

    //===================================================
    //=======设置需要设置缩进的起始item====================
    var startPosition = -1
    //=======================================================
    /**
     * @param orientation  RecyclerView的方向
     * @param space  item之间的缩进值
     */
    init {
        this.space = space
        this.orientation = orientation
        setTopSpace(space)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // With the default startPosition of -1 every position passes, including a view whose
        // adapter position is -1.
        if (position < startPosition) return  // 从开始列表值开始设置边距
        //设置item底部的缩进值
        outRect.bottom = space
        if (includeTopEdge && position == 0) {
            outRect.top = topSpace
        }
        if (orientation == GridLayoutManager.HORIZONTAL) {
            if (!includeBottomEdge) {
                outRect.bottom = 0
            }
            outRect.right = space
            // 包括左右边缘
            val spanCount = getSpanCount2(parent)
            // For example, with spanCount 3 and includeGridEdge set, positions 0, 3 and 6 get a
            // left gap of endSpace if it is set, else space. With a non-grid manager the span
            // count is -1, so position % -1 is 0 and every position qualifies.
            if (position == 0 || includeGridEdge && position % spanCount == 0) {
                if (endSpace != 0) {
                    outRect.left = endSpace
                } else {
                    outRect.left = space
                }
            }
            // An endSpace of 0 counts as unset, so the last item keeps space on its right.
            if (endSpace != 0 && parent.adapter != null && position == parent.adapter!!.itemCount - 1) {
                outRect.right = endSpace
            }
        }
    }

    /**
     * Returns the span count of a grid or staggered grid manager, and -1 for any other manager or
     * none.
     */
    fun getSpanCount2(parent: RecyclerView): Int {
        // 列数
        val spanCount: Int
        val layoutManager = parent.layoutManager
        spanCount = if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            (layoutManager as StaggeredGridLayoutManager).spanCount
        } else {
            -1
        }
        return spanCount
    }
}
