/*
 * Builds the price section of order confirmation from a PriceDataSource: one section with a row
 * per price model, plus one extra campaign row when a campaign exists. Type 0 rows show left and
 * right titles over a nested RecyclerView of child items. The type 1 row shows the campaign and
 * sends its clicks to the agent. onCreateView and updateView both depend on getViewType, which
 * marks row remoteSize as the campaign row. Every count, type and bind call reads the data source
 * again.
 */
package makesure.cells

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niplaceorder.databinding.MkoMjPriceCellBinding
import com.pellalix.niplaceorder.databinding.MkoPriceCellBinding
import com.pellalix.niplaceorder.make_sure_order.adapter.MakeSureItemChildAdapter
import com.pellalix.niplaceorder.make_sure_order.agent.MKOItemAgent
import com.pellalix.viewmodel.business.model.MakeSureDiscountUIModel
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell

/**
 * 确认下单，价格部分
 */
class MakeSurePriceAdapter(
    context: Context,
    val agent: MKOItemAgent,
    private val listener: PriceDataSource
) : NiViewCell(context) {

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.MIDDLE
    }

    override fun getRowCount(sectionPosition: Int): Int {
        val list = listener.confirmGoodPriceList
        // Example: 3 price models with a campaign give 4 rows. An empty list gives 0 rows even
        // when a campaign exists.
        val mjHeight = if (listener.productCampaign == null) {
            0
        } else {
            1
        }

        return if (list.isNotEmpty()) {
            list.size + mjHeight
        } else {
            0
        }
    }

    override fun getSectionCount(): Int {
        // The section exists only when price rows exist, which matches the zero row count for an
        // empty list.
        return if (listener.confirmGoodPriceList.isNotEmpty()) {
            1
        } else {
            0
        }
    }

    // 满减活动行紧跟在价格行之后，类型为 1
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        // Example: remoteSize 3 with a campaign makes rows 0 to 2 type 0 and row 3 type 1. Without
        // a campaign, every row is type 0.
        return if (listener.remoteSize != rowPosition || listener.productCampaign == null) {
            0
        } else {
            1
        }
    }

    override fun getViewTypeCount(): Int {
        return super.getViewTypeCount()
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        // The layout manager, child adapter and divider are set once here, so updateView only has
        // to swap the child data.
        if (viewType == 0) {
            return MkoPriceCellBinding.inflate(LayoutInflater.from(context), parent, false).apply {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = MakeSureItemChildAdapter()
                // Color 0 is fully transparent, so this adds only a 6dp gap between child items.
                recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(recyclerView.context)
                        .size(DensityUtil.dpToPx(6))
                        .color(0)
                        .build()
                )
            }.root
        } else {
            // A tap on the whole row and a tap on the tip go to two separate agent methods.
            return MkoMjPriceCellBinding.inflate(LayoutInflater.from(context), parent, false).also {
                it.root.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        agent.clickMJItem()
                    }
                })
                it.mjTip.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        agent.clickMJTip()
                    }
                })
            }.root
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return
        // The type is recomputed from the positions so the binding class matches the layout that
        // onCreateView inflated.
        val viewType = getViewType(sectionPosition, rowPosition)
        if (viewType != 1) {
            val list = listener.confirmGoodPriceList
            // getOrNull returns null past the list end, and each field then falls back to empty
            // text and the black fallback color.
            val priceModel = list.getOrNull(rowPosition)
            MkoPriceCellBinding.bind(view).apply {
                tvLeft.text = priceModel?.titleLeft ?: ""
                tvLeft.setTextColor(ColorUtil.parseColor(priceModel?.titleLeftColor, Color.BLACK))

                tvRight.text = priceModel?.titleRight ?: ""
                tvRight.setTextColor(ColorUtil.parseColor(priceModel?.titleRightColor, Color.BLACK))

                val itemDataList = priceModel?.list ?: emptyList()
                // Example: a model with child items gets a 12dp top margin; a model without them
                // gets 0, so no blank gap remains.
                val marginTop = if (itemDataList.isNotEmpty()) {
                    DensityUtil.dpToPx(12)
                } else {
                    0
                }
                (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    it.topMargin = marginTop
                }
                (recyclerView.adapter as? MakeSureItemChildAdapter)?.setList(itemDataList)
            }
        } else {
            val mjBinding = MkoMjPriceCellBinding.bind(view)
            // If the campaign is null, the row keeps whatever it showed before.
            listener.productCampaign?.also {
                mjBinding.tvMjPrice.text = it.name
                mjBinding.tvMjDesc.text = "*商品页未显示满减一栏的商品不参加此活动"
                mjBinding.tvMjMoney.text = "减 ${it.discountMoney}元"
                val discountNum = it.discountNum
                val tvMjCount = mjBinding.tvMjCount
                // The count line is hidden when discountNum is null or empty, and shown with the
                // count otherwise.
                if (discountNum.isNullOrEmpty()) {
                    tvMjCount.setVisible(false)
                } else {
                    tvMjCount.setVisible(true)
                    tvMjCount.text = "当前满减次数：${it.discountNum}"
                }
            }
        }
    }

    /**
     * The host supplies these values. A change appears only when the cell is next counted and
     * rebound.
     */
    interface PriceDataSource {
        val confirmGoodPriceList : List<MakeSureDiscountUIModel>
        val remoteSize : Int
        val productCampaign: ProductCampaign?
    }
}
