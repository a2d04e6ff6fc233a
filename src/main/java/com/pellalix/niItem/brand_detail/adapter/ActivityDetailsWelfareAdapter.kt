package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityDetailWelfareBinding
import com.pellalix.viewmodel.business.model.WelfareListModel
import app.common.util.load
import app.core.ui.ext.parseColor
import app.core.ui.ext.clearDrawables
import app.placeorder.colors.setDrawableRight

class ActivityDetailsWelfareAdapter : BaseQuickAdapter<WelfareListModel, BaseViewHolder>
(R.layout.item_activity_detail_welfare) {
    override fun convert(holder: BaseViewHolder, item: WelfareListModel) {
        ItemActivityDetailWelfareBinding.bind(holder.itemView).apply {
            // Icon is loaded center-cropped.
            ivIcon.load(item.startImage, centerCrop = true)
            tvWelfare.run {
                text = item.text
                setTextColor(item.textColor.parseColor())
                // The arrow appears only when alertData exists; clearing it otherwise stops a
                // recycled row from keeping a previous item's arrow.
                if (item.alertData == null) {
                    clearDrawables()
                } else {
                    setDrawableRight(R.drawable.jiant)
                }
            }
        }
    }
}
