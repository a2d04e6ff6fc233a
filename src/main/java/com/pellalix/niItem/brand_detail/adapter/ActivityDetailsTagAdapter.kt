package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityTextTagBinding

/** The activity's tags under its head (commission doubled, the product count, the activity's tags). */
class ActivityDetailsTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_activity_text_tag) {
    override fun convert(holder: BaseViewHolder, item: String) {
        ItemActivityTextTagBinding.bind(holder.itemView).tvTag.text = item
    }
}
