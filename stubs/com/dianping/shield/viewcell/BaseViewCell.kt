// Stand-in for Shield's BaseViewCell (com.dianping.shield.viewcell), which no registry serves;
// written from the project's cells. The base of an agent's view cell: one row a section, one view
// type, dividers below rows, a gap above each section, no headers or footers and a DONE loading
// status unless the cell says otherwise. SectionRecyclerCellManager reads all of it.
package com.dianping.shield.viewcell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DividerInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.SectionCellInterface

abstract class BaseViewCell(val context: Context) : SectionCellInterface, DividerInterface, CellStatus, ItemClickInterface {
    private var itemClickListener: ItemClickInterface.OnItemClickListener? = null

    /** One row a section unless the cell says otherwise. */
    override fun getRowCount(sectionPosition: Int): Int = 1

    override fun getViewTypeCount(): Int = 1

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean = true

    override fun dividerOffset(sectionPosition: Int, rowPosition: Int): Int = 0

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType? = DividerInterface.ShowType.MIDDLE

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean = true

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean = true

    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean = true

    override fun loadingStatus(): CellStatus.LoadingStatus? = CellStatus.LoadingStatus.DONE

    override fun emptyView(): View? = null

    override fun loadingFailedView(): View? = null

    open fun hasHeaderForSection(sectionPosition: Int): Boolean = false

    open fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View? = null

    open fun updateHeaderView(view: View?, sectionPosition: Int, parent: ViewGroup?) {}

    open fun hasFooterForSection(sectionPosition: Int): Boolean = false

    open fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View? = null

    open fun updateFooterView(view: View?, sectionPosition: Int, parent: ViewGroup?) {}

    /** The gap above the section in pixels; below 0, the page's (PageDividerThemeParams.headerHeight). */
    open fun getSectionHeaderHeight(sectionPosition: Int): Float = -1f

    /** The gap below the section in pixels; below 0, the page's (none). */
    open fun getSectionFooterHeight(sectionPosition: Int): Float = -1f

    /** An id of the row, the same for the same section and row. */
    open fun getItemId(sectionPosition: Int, rowPosition: Int): Long = (sectionPosition.toLong() shl 32) or rowPosition.toLong()

    override fun setOnItemClickListener(listener: ItemClickInterface.OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun getOnItemClickListener(): ItemClickInterface.OnItemClickListener? = itemClickListener
}
