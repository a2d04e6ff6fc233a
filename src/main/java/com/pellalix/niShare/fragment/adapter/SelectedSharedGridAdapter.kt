/*
 * Binds each CommonGoodsModel into a grid cell showing a selection icon, a rounded image, an
 * optional status badge, the price, a struck-through original price and commission text. Selection
 * state lives outside the adapter: during binding the SelectionCallback answers isSelected and
 * isStatusVisible, and a tap asks toggleSelect to change the state before the icon is redrawn.
 */
package com.pellalix.niShare.fragment.adapter

import app.common.util.load
import app.common.util.setVisible
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.addStrikeThrough
import com.pellalix.niShare.fragment.cell.SelectionCallback
import com.allen.library.shape.ShapeButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.nishare.R
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import android.widget.ImageView
import android.widget.TextView

class SelectedSharedGridAdapter(val callBack: SelectionCallback) :
    BaseQuickAdapter<CommonGoodsModel, BaseViewHolder>(R.layout.item_selected_shared_grid) {

    override fun convert(holder: BaseViewHolder, item: CommonGoodsModel) {
        val itemView = holder.itemView
        val iv_select = itemView.findViewById<ImageView>(R.id.iv_select)
        // Set on every bind because view holders are recycled, so a reused cell would otherwise
        // keep the previous item's icon.
        iv_select.setImageResource(if (callBack.isSelected(item))  R.drawable.select_sel else R.drawable.select_nor)

        val iv_logo = itemView.findViewById<ImageView>(R.id.iv_logo)
        iv_logo.load(item.goodsImg, radius = DensityUtil.dpFloat(8))

        val iv_status = itemView.findViewById<ShapeButton>(R.id.iv_status)
        iv_status.setVisible(callBack.isStatusVisible(item))

        val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
        tv_price.text = "¥" + item.goodsPrice

        val tv_market = itemView.findViewById<TextView>(R.id.tv_market)
        tv_market.text = "¥" + item.goodsOriginPrice
        tv_market.addStrikeThrough()

        // A null isDouble counts as false. With commission 5 and doubleCommission 2 the text reads
        // "佣 ¥ 5+2".
        if (item.isDouble == true) {
            val tv_commission = itemView.findViewById<TextView>(R.id.tv_commission)
            tv_commission.text = "佣 ¥ ${item.commission}+${item.doubleCommission}"
        } else {
            val tv_commission = itemView.findViewById<TextView>(R.id.tv_commission)
            tv_commission.text = "佣金 ¥ ${item.commission}"
        }

        // Refresh the selection icon only when the callback accepted the toggle
        itemView.setOnClickListener {
            // The position is read at tap time, not at bind time, because it can change after
            // binding. It may be RecyclerView.NO_POSITION if the holder is already detached.
            if (callBack.toggleSelect(item, holder.adapterPosition)){
                // Asks the callback again instead of flipping the icon locally, so only this cell
                // is redrawn and it shows whatever state the callback now holds.
                iv_select.setImageResource(if (callBack.isSelected(item))  R.drawable.select_sel else R.drawable.select_nor)
            }
        }
    }

}
