package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityImgTagBinding

/** The activity's type icons beside the brand name (drawable resources: overseas, preview). */
class ActivityDetailsBrandTypeAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_activity_img_tag) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        ItemActivityImgTagBinding.bind(holder.itemView).ivTag.setImageResource(item)
    }
}
