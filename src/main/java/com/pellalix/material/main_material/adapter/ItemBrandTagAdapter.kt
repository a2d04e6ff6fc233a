/*
 * Binds each brand tag model to a single text view, showing its activityTag, or an empty string
 * when activityTag is null.
 */
package com.pellalix.material.main_material.adapter

import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.material.R
import com.pellalix.viewmodel.business.model.BrandDetailTagNameModel

class ItemBrandTagAdapter : BaseQuickAdapter<BrandDetailTagNameModel, BaseViewHolder>(R.layout.item_brand_tag) {
    override fun convert(holder: BaseViewHolder, item: BrandDetailTagNameModel) {
        holder.itemView.findViewById<ShapeTextView>(R.id.tv_brand_tag).text = item.activityTag ?: ""
    }
}
