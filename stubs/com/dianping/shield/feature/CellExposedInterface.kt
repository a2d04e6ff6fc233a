// Stand-in for Shield's cell feature interfaces (com.dianping.shield.feature), which no registry
// serves; written from the project's cells. SectionRecyclerCellManager calls them: exposure reports
// once a row has been on screen long enough, appear/disappear as rows enter and leave the screen,
// and a top position for rows that stay pinned at the top of the list once scrolled past.
package com.dianping.shield.feature

import com.dianping.shield.entity.CellType
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection

interface CellExposedInterface {
    fun getExposeScope(section: Int, row: Int): ExposeScope

    /** How long (ms) the row must be on screen before it counts as exposed. */
    fun exposeDuration(section: Int, row: Int): Long

    /** How long (ms) the row must stay off screen before a new exposure can count. */
    fun stayDuration(section: Int, row: Int): Long

    fun maxExposeCount(section: Int, row: Int): Int

    fun onExposed(section: Int, row: Int, count: Int)
}

interface CellMoveStatusInterface {
    fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int)

    fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int)
}

interface TopPositionInterface {
    /** Non-null for a row that stays at the top once scrolled past; zPosition orders pinned rows. */
    fun getTopPositionInfo(cellType: CellType?, section: Int, row: Int): TopPositionInfo?

    class TopPositionInfo {
        @JvmField
        var zPosition = 0
    }
}
