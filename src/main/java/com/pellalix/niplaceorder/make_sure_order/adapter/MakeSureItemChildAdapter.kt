/*
 * Binds text rows from MakeSureItemUIModel, where each item supplies the left and right text and a
 * color string for each side.
 */
package com.pellalix.niplaceorder.make_sure_order.adapter

import app.placeorder.colors.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ItemMakeSureItemChildBinding
import com.pellalix.viewmodel.business.model.MakeSureItemUIModel

class MakeSureItemChildAdapter :
	BaseQuickAdapter<MakeSureItemUIModel, BaseViewHolder>(R.layout.item_make_sure_item_child) {

	override fun convert(holder: BaseViewHolder, item: MakeSureItemUIModel) {
		with(ItemMakeSureItemChildBinding.bind(holder.itemView)) {
			tvLeft.text = item.textLeft
			// Each side passes ColorUtil.parseColor its model color string together with its own
			// default resource color: color999999 for the left and color333333 for the right.
			tvLeft.setTextColor(ColorUtil.parseColor(item.textLeftColor, ColorUtil.getColor(R.color.color999999)))
			tvRight.text = item.textRight
			tvRight.setTextColor(ColorUtil.parseColor(item.textRightColor, ColorUtil.getColor(R.color.color333333)))
		}
	}
}
