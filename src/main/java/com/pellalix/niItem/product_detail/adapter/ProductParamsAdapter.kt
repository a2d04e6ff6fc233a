/*
 * Lists product parameters as name and content rows, binding each NewDetailListItem's title and
 * content into the item_product_params cell through view binding.
 */
package com.pellalix.niItem.product_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemProductParamsBinding
import com.pellalix.viewmodel.business.model.NewDetailListItem

class ProductParamsAdapter : BaseQuickAdapter<NewDetailListItem, BaseViewHolder>(R.layout.item_product_params) {
    override fun convert(holder: BaseViewHolder, item: NewDetailListItem) {
        holder.itemView.run {
            // The binding is made on every convert by binding the existing item view rather than
            // inflating, so no views are created here.
            val binding = ItemProductParamsBinding.bind(this)
            binding.tvName.text = item.title
            binding.tvContent.text = item.content
        }
    }

}
