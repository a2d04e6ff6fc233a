package com.evdalin.common.component.loop_pager

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps LoopLayoutManager's pages one at a time; a fling past the last page goes on to the first. */
class LoopSnapHelper : PagerSnapHelper() {
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        return if (target == RecyclerView.NO_POSITION || layoutManager !is LoopLayoutManager) target
        else layoutManager.normalizePosition(target)
    }
}
