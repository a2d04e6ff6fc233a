/*
 * Binds each brand-activity goods item into its cell: an image sized by the listener, an optional
 * commission view and a styled price line. The listener's itemImageSize() is read on every bind,
 * so the image follows whatever size the host reports at that time. showCommission is one flag for
 * the whole adapter and is read only inside convert, so a change reaches a row only when that row
 * is bound again.
 */
package com.pellalix.niItem.common.adapter

import android.view.View
import app.common.util.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.dalbelix.BrandActivityCell
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CommonBrandActivityGoodsItemCellBinding
import com.pellalix.viewmodel.business.model.VMBrandGoods
import me.gujun.android.span.span

class BrandActivityGoodsItemAdapter(val listener: BrandActivityCell.BrandActivityListener) : BaseQuickAdapter<VMBrandGoods, BaseViewHolder>(R.layout.common_brand_activity_goods_item_cell) {

    /**
     * After changing this, rows already on screen keep their old state until they are rebound,
     * e.g. through notifyDataSetChanged().
     */
    var showCommission = false

    override fun convert(holder: BaseViewHolder, item: VMBrandGoods) {
        val binding = CommonBrandActivityGoodsItemCellBinding.bind(holder.itemView)

        // Width and height both take itemImageSize(), keeping the image square, and the params are
        // assigned back so the view picks up the new size.
        val imageLayoutParams = binding.ivItemImage.layoutParams
        imageLayoutParams.width = listener.itemImageSize()
        imageLayoutParams.height = listener.itemImageSize()
        binding.ivItemImage.layoutParams = imageLayoutParams
        binding.ivItemImage.load(item.goodImg, radius = DensityUtil.dpToPxF(2f), resizeWidth = 300)

        // Both branches set visibility because holders are reused, so a row hidden for one item
        // must be shown again for the next.
        if (showCommission) {
            // For commission 5 and doubleCommission 3 the two texts are "佣金 ¥ 5" and "佣 ¥ 5+3",
            // and item.isDouble is passed along with them.
            binding.commissionView.showCommission(item.isDouble, "佣金 ¥ ${item.commission}", "佣 ¥ ${item.commission}+${item.doubleCommission}")
            binding.commissionView.visibility = View.VISIBLE
        } else {
            binding.commissionView.visibility = View.GONE
        }

        // price in red, original price in grey with a line through it
        binding.tvPrice.text = span {
            span("¥${item.price}") {
                textColor = ColorUtil.getColor(R.color.colorC82519)
                textSize = DensityUtil.spToPx(14)
            }
            span(" ")
            span("¥${item.originPrice}") {
                textColor = ColorUtil.getColor(R.color.color999999)
                textSize = DensityUtil.spToPx(10)
                textDecorationLine = "line-through"
            }
        }.apply { build() }

    }

}
