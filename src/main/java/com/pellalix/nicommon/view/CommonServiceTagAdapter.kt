package com.pellalix.nicommon.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.nicommon.R

/** The service tags of a product (freight insurance and the like), one text each. */
class CommonServiceTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shopping_cart_item_tag) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_tag, item)
    }
}
