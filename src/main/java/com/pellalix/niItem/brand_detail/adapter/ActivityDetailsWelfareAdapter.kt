/*
 * Binds WelfareListModel items into welfare rows, each with an icon loaded from startImage and a
 * text line. The text colour comes from parsing the item's textColor string, and the text gets a
 * trailing drawable only when the item carries alertData.
 */
package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityDetailWelfareBinding
import com.pellalix.viewmodel.business.model.WelfareListModel
import app.common.util.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.setDrawableRight

class ActivityDetailsWelfareAdapter : BaseQuickAdapter<WelfareListModel, BaseViewHolder>
(R.layout.item_activity_detail_welfare) {
    override fun convert(holder: BaseViewHolder, item: WelfareListModel) {
        ItemActivityDetailWelfareBinding.bind(holder.itemView).apply {
            // The icon is loaded centre-cropped (the loader's default).
            ivIcon.load(item.startImage)
            tvWelfare.run {
                text = item.text
                // textColor is parsed on every bind, so its string must be in a form that
                // ColorUtil.parseColor accepts.
                setTextColor(ColorUtil.parseColor(item.textColor))
                // With no alertData, setDrawableNull runs instead of leaving the drawables alone,
                // so a recycled row does not keep the jiant drawable from an earlier item.
                if (item.alertData == null) {
                    setDrawableNull()
                } else {
                    setDrawableRight(R.drawable.jiant)
                }
            }
        }
    }
}
