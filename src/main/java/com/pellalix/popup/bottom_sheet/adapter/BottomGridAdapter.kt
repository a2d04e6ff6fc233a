package com.pellalix.popup.bottom_sheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.popup.R
import com.pellalix.popup.model.PopupBottomGirdModel

/** The choices of a bottom grid, an icon above its label each. */
class BottomGridAdapter : BaseQuickAdapter<PopupBottomGirdModel, BaseViewHolder>(R.layout.item_bottom_grid) {
    override fun convert(holder: BaseViewHolder, item: PopupBottomGirdModel) {
        holder.setText(R.id.tv_name, item.text)
        holder.setImageResource(R.id.iv_icon, item.icon)
    }
}
