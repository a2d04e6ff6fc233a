/*
 * Binds each promotion item into the item_promotion_product row by loading the item's first image
 * and showing its price after a yuan sign.
 */
package com.pellalix.share.ui

import app.common.util.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.share.R
import com.pellalix.share.databinding.ItemPromotionProductBinding
import com.pellalix.share.model.PromotionItemModel

class PromotionShareAdapter :
    BaseQuickAdapter<PromotionItemModel, BaseViewHolder>(R.layout.item_promotion_product) {

    override fun convert(holder: BaseViewHolder, item: PromotionItemModel) {
        val binding = ItemPromotionProductBinding.bind(holder.itemView)

        // imgUrl can hold several URLs separated by commas, and only the text before the first
        // comma is loaded; for example, "a.jpg,b.jpg" loads a.jpg.
        binding.imgProduct.load(item.imgUrl.split(",").firstOrNull() ?: "")
        binding.tvPrice.text = "￥${item.price}"
    }
}
