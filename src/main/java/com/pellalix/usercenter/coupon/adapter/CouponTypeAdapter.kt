/*
 * Shows coupon types as a single-selection list of buttons. The adapter keeps the selected index
 * itself, and convert paints each row as selected or unselected by comparing it with its
 * layoutPosition. setSelectedPosition redraws every row, so both the old and the new choice
 * repaint.
 */
package com.pellalix.usercenter.coupon.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.ItemCouponTypeBinding

import app.placeorder.colors.ColorUtil

class CouponTypeAdapter : BaseQuickAdapter<CouponTypeUIModel, BaseViewHolder>(R.layout.item_coupon_type) {
    /**
     * Starts at 0, so the first type is highlighted; an index outside the list highlights no row.
     */
    private var selectedPosition = 0
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CouponTypeUIModel) {
        //选中背景色 colorC82519
        //未选中背景色 colorF5F5F5
        //选中文字颜色 colorFFFFFF
        //未选中文字颜色 color333333
        val itemView = holder.itemView
        val binding = ItemCouponTypeBinding.bind(itemView)
        binding.btType.text = item.text
        binding.btType.run {
            setShapeSolidColor(ColorUtil.getColor(if (holder.layoutPosition == selectedPosition) R.color.colorC82519 else R.color.colorF5F5F5))
            setUseShape()
        }
        binding.btType.setTextColor(ColorUtil.getColor(if (holder.layoutPosition == selectedPosition) R.color.colorFFFFFF else R.color.color333333))
    }

}
