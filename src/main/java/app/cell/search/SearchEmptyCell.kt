/*
 * A cell that shows the search empty layout when the listener's brand activity list is empty. Its
 * loading status is read from that list each time it is asked.
 */
package app.cell.search

import android.content.Context
import android.view.View
import app.dalbelix.BrandActivityCell
import app.dalbelix.BrandActivityCell.BrandActivityListener
import app.common.cell.ext.createViewWithParams
import com.dianping.agentsdk.framework.CellStatus.LoadingStatus
import com.pellalix.niitem.R

class SearchEmptyCell(context: Context, private val listener: SearchEmptyCellListener) :
    BrandActivityCell(context, listener) {

    interface SearchEmptyCellListener : BrandActivityListener {
    }

    override fun emptyView(): View = createViewWithParams(R.layout.cell_item_search_empty)

    /**
     * Returns EMPTY when getBrandActivityList() is empty and DONE otherwise; FAILED and UNKNOWN
     * are never returned.
     */
    override fun loadingStatus(): LoadingStatus {
        val empty = listener.getBrandActivityList().isEmpty()
        return if (empty) {
            LoadingStatus.EMPTY
        } else {
            LoadingStatus.DONE
        }

    }

}
