/*
 * Renders a list of tag strings, setting each string as the text of the SuperButton with id tv_tag
 * in its cell.
 */
package com.pellalix.niItem.product_detail.adapter

import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R

class ProductDetailTagAdapter
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.product_detail_tag_item_cell) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<SuperButton>(R.id.tv_tag).text = item
    }
}
