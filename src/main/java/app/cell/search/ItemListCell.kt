/*
 * A cell that shows the search empty layout when the listener's item list is empty. It derives its
 * loading status from that list on every call.
 */
package app.cell.search

import android.content.Context
import android.view.View
import app.common.cell.ext.createViewWithParams
import com.dianping.agentsdk.framework.CellStatus.LoadingStatus
import com.pellalix.niItem.common.cell.ItemCell
import com.pellalix.niItem.common.cell.ItemCell.Listener
import com.pellalix.niitem.R

/**
 * 单品列表
 */
class ItemListCell(context: Context, override val listener: ItemListCellListener) : ItemCell(context, listener) {

    interface ItemListCellListener : Listener {
    }

    override fun emptyView(): View = createViewWithParams(R.layout.cell_item_search_empty)

    /**
     * Returns EMPTY for an empty itemList and DONE otherwise, so this cell never reports FAILED or
     * UNKNOWN.
     */
    override fun loadingStatus(): LoadingStatus {
        val empty = listener.itemList.isEmpty()
        return if (empty) {
            LoadingStatus.EMPTY
        } else {
            LoadingStatus.DONE
        }
    }
}
