/*
 * Shows a list of plain strings, one per row, by writing each string into tvFeatures, and the
 * adapter keeps no state of its own.
 */
package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityDetailsFeaturesBinding

class ActivityDetailsFeaturesAdapter : BaseQuickAdapter<String, BaseViewHolder>
(R.layout.item_activity_details_features) {
    override fun convert(holder: BaseViewHolder, item: String) {
        ItemActivityDetailsFeaturesBinding.bind(holder.itemView).run {
            tvFeatures.text = item
        }
    }
}
