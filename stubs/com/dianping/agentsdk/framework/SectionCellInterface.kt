// Stand-in for Shield's view cell interfaces (com.dianping.agentsdk.framework), which no registry
// serves; written from the project's cells. An agent's cell describes its sections and rows, makes
// and fills their views, and says where dividers go, what its loading status is and who hears row
// clicks; SectionRecyclerCellManager lays it out.
package com.dianping.agentsdk.framework

import android.view.View
import android.view.ViewGroup

interface SectionCellInterface {
    fun getSectionCount(): Int

    fun getRowCount(sectionPosition: Int): Int

    fun getViewTypeCount(): Int

    fun getViewType(sectionPosition: Int, rowPosition: Int): Int

    fun onCreateView(parent: ViewGroup?, viewType: Int): View

    fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?)
}

interface DividerInterface {
    /** Which rows of a section get a divider below them: none, or all but the last. */
    enum class ShowType { NONE, MIDDLE }

    fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean

    /** Left inset of the divider below the row, in pixels. */
    fun dividerOffset(sectionPosition: Int, rowPosition: Int): Int

    fun dividerShowType(sectionPosition: Int): ShowType?

    fun hasTopDividerForHeader(sectionPosition: Int): Boolean

    fun hasBottomDividerForHeader(sectionPosition: Int): Boolean

    fun hasBottomDividerForFooter(sectionPosition: Int): Boolean
}

/** A cell's loading status: while EMPTY or FAILED its sections give way to emptyView / loadingFailedView. */
interface CellStatus {
    enum class LoadingStatus { UNKNOWN, DONE, EMPTY, FAILED }

    fun loadingStatus(): LoadingStatus?

    fun emptyView(): View?

    fun loadingFailedView(): View?
}

interface ItemClickInterface {
    fun interface OnItemClickListener {
        fun onItemClick(view: View?, section: Int, row: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?)

    fun getOnItemClickListener(): OnItemClickListener?
}
