/*
 * A cell that maps the listener's dataState onto the cell loading status and shows matching empty,
 * error or network-error views. When items exist, section 0 gets a header with the sort options.
 * The header is rebuilt from sortIndex and the sale and price states on each update. Its clicks go
 * back to the listener, which holds all sort state.
 */
package app.cell.sort

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import com.dianping.agentsdk.framework.CellStatus.LoadingStatus
import com.pellalix.niItem.common.cell.ItemCell
import com.pellalix.niItem.common.cell.ItemCell.Listener
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.BdSortCellBinding
import com.evdalin.common.shield.DataStatus
import com.evdalin.common.view.StateView

/**
 * 单品的排序和数据Cell
 */
class SortCell(context: Context, override val listener: SortCellListener) :
    ItemCell(context, listener) {

    /**
     * Holds the sort state the header reads (sortIndex, saleStatus, priceStatus) and the dataState
     * used for the loading status. It also receives header clicks and retry requests.
     */
    interface SortCellListener : Listener {
        val sortIndex: Int
        val saleStatus: Int
        val priceStatus: Int
        val dataState: DataStatus
        fun refresh()
        fun setSortDefault()
        fun setSale()
        fun setSortPrice()
        fun setCommission()
        fun startSearch()
    }

    override fun emptyView(): View {
        return StateView.empty(context)
    }

    /**
     * The sort header appears only above section 0, and only while itemList has items.
     */
    override fun hasHeaderForSection(sectionPostion: Int): Boolean {
        return listener.itemList.isNotEmpty() && sectionPostion == 0
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    /**
     * STATUS_NO_NET gets the network-error view and any other failure gets the generic error view.
     * Both retry through listener.refresh().
     */
    override fun loadingFailedView(): View {
        return if (listener.dataState == DataStatus.STATUS_NO_NET) {
            StateView.networkError(context, View.OnClickListener { listener.refresh() })
        } else {
            StateView.error(context, View.OnClickListener { listener.refresh() })
        }
    }

    /**
     * FAILED and NO_NET both map to FAILED, which makes loadingFailedView pick between them. Any
     * other DataStatus gives UNKNOWN.
     */
    override fun loadingStatus(): LoadingStatus {
        return when(listener.dataState) {
            DataStatus.STATUS_OK -> LoadingStatus.DONE
            DataStatus.STATUS_EMPTY -> LoadingStatus.EMPTY
            DataStatus.STATUS_FAILED, DataStatus.STATUS_NO_NET -> LoadingStatus.FAILED
            else -> LoadingStatus.UNKNOWN
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        return BdSortCellBinding.inflate(LayoutInflater.from(context), parent, false).root
    }

    override fun updateHeaderView(view: View?, sectionPostion: Int, parent: ViewGroup?) {
        super.updateHeaderView(view, sectionPostion, parent)
        if (view != null) {
            BdSortCellBinding.bind(view).run {
                // Every label is first reset to the plain colour and icon. This way a header that
                // an earlier call highlighted shows only the current choice.
                tvCommission.setVisible(listener.isRoleNameB())
                tvDefault.setTextColor(ColorUtil.getColor(R.color.color333333))
                tvSale.setTextColor(ColorUtil.getColor(R.color.color333333))
                tvSale.setDrawableRight(R.drawable.icon_px_mr)
                tvPrice.setTextColor(ColorUtil.getColor(R.color.color333333))
                tvPrice.setDrawableRight(R.drawable.icon_px_mr)
                tvCommission.setTextColor(ColorUtil.getColor(R.color.color333333))

                // Only the label matching sortIndex 0 to 3 is highlighted. Any other value leaves
                // all labels in the reset state.
                val sortIndex = listener.sortIndex
                if (listener.sortIndex == 0) {
                    tvDefault.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                } else if (1 == sortIndex) {
                    val saleStatus = listener.saleStatus
                    tvSale.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                    // Example: with sortIndex 1 and saleStatus 1, tvSale gets icon_px_sx. Any
                    // other saleStatus gives icon_px_jx. Price follows the same rule with
                    // priceStatus.
                    if (1 == saleStatus) {
                        tvSale.setDrawableRight(R.drawable.icon_px_sx)
                    } else {
                        tvSale.setDrawableRight(R.drawable.icon_px_jx)
                    }
                } else if (2 == sortIndex) {
                    val priceStatus = listener.priceStatus
                    tvPrice.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                    if (1 == priceStatus) {
                        tvPrice.setDrawableRight(R.drawable.icon_px_sx)
                    } else {
                        tvPrice.setDrawableRight(R.drawable.icon_px_jx)
                    }
                } else if (3 == sortIndex) {
                    tvCommission.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                }
                // Clicks only notify the listener. The header changes only when it is updated
                // again after the listener changes its state.
                layoutDefault.setOnClickListener { listener.setSortDefault() }
                layoutSale.setOnClickListener { listener.setSale() }
                layoutPrice.setOnClickListener { listener.setSortPrice() }
                layoutCommission.setOnClickListener { listener.setCommission() }
                layoutSearch.setOnClickListener { listener.startSearch() }
            }
        }
    }
}
