/*
 * Shows an order's price breakdown as label and amount rows, one per entry in the agent's prices
 * list, plus one trailing row for the freight-insurance amount. Row count, view type and row data
 * are all read from agent.prices, so that list must keep its size between layout and binding.
 */
package app.makesure.brand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.ColorUtil
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.MkoPriceCellBinding
import com.pellalix.niplaceorder.makeSureV2.agent.MKOItemAgent
import com.pellalix.viewmodel.business.model.ConfirmGoodPrice

class PriceCell(context: Context, private val agent: MKOItemAgent) : NiViewCell(context) {

    override fun getRowCount(sectionPosition: Int): Int {
        // An empty list gives zero rows, which hides the freight row too; three prices give four
        // rows.
        return if (agent.prices.isEmpty()) 0 else agent.prices.size + 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        // Indexes 0 to prices.size - 1 are price rows; the single index equal to prices.size is
        // the freight row.
        return if (rowPosition < agent.prices.size) {
            0
        } else {
            1
        }
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.MIDDLE
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val bind = MkoPriceCellBinding.inflate(LayoutInflater.from(context), parent, false)
        return bind.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }

        if (getViewType(sectionPosition, rowPosition) != 1) {
            val bind = MkoPriceCellBinding.bind(view)
            val item: ConfirmGoodPrice = agent.prices[rowPosition]

            bind.tvLeft.text = item.name
            // "￥12.00" becomes "¥12.00", "¥12.00" is kept, "12.00" becomes "¥12.00", and a null
            // value shows only "¥".
            val price = if (item.value?.contains("￥") == true) {
                item.value!!.replace("￥", "¥")
            } else if (item.value?.contains("¥") == true) {
                item.value!!
            } else {
                "¥${item.value.orEmpty()}"
            }
            bind.tvRight.text = price
            // Elvis binds tighter than ==, so a null or non-numeric isRed counts as 0; only a
            // value that parses to 1 gets the highlight color.
            if (item.isRed?.toIntOrNull() ?: 0 == 1) {
                bind.tvRight.setTextColor(ColorUtil.getColor(R.color.colorF36A14))
            } else {
                bind.tvRight.setTextColor(ColorUtil.getColor(R.color.color333333))
            }
        } else {
            val bind = MkoPriceCellBinding.bind(view)
            bind.tvLeft.text = "运费宝"
            bind.tvRight.text = "¥${agent.freightInsuranceFree}"
            bind.tvRight.setTextColor(context.resources.getColor(R.color.color999999))
        }
    }
}
