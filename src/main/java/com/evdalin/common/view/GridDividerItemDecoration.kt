package com.evdalin.common.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid: [columnSpacing] px between the columns, [rowSpacing] px between the rows and
 * [edgeSpacing] px at the left and right edges; every column keeps the same width.
 */
class GridDividerItemDecoration(
    private val columnSpacing: Int,
    private val rowSpacing: Int,
    private val edgeSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // Each item takes the same share of the gaps; the left offset grows by what a column gives up.
        val share = (2 * edgeSpacing + (spanCount - 1) * columnSpacing) / spanCount
        outRect.left = edgeSpacing + column * (columnSpacing - share)
        outRect.right = share - outRect.left
        outRect.top = if (position >= spanCount) rowSpacing else 0
    }
}
