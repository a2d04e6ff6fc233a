/*
 * Displays the shared item list cell and switches to an empty-state layout when the listener's
 * item list has no entries. loadingStatus reports EMPTY for an empty list and DONE otherwise, and
 * emptyView inflates the placeholder layout.
 */
package app.item.cell

import android.content.Context
import android.view.View
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.niItem.common.cell.ItemCell
import app.common.cell.ext.createViewWithParams
import com.pellalix.niitem.R

/**
 * 商品列表
 */
class ItemListCell(context: Context, listener: ItemCell.Listener) : ItemCell(context, listener) {

    private val itemListener: ItemCell.Listener = listener

    override fun loadingStatus(): CellStatus.LoadingStatus {
        return if (itemListener.itemList.isEmpty()) CellStatus.LoadingStatus.EMPTY else CellStatus.LoadingStatus.DONE
    }

    override fun emptyView(): View {
        return createViewWithParams(R.layout.cell_item_search_empty)
    }
}
