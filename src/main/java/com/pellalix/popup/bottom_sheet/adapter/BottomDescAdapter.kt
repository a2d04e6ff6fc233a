/*
 * Each PopupBottomDescListModel becomes one item_bottom_desc_list row: BaseQuickAdapter inflates
 * the row and calls convert for it.
 */
package com.pellalix.popup.bottom_sheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.popup.R
import com.pellalix.popup.model.PopupBottomDescListModel

/** The rows of the bottom description list. */
class BottomDescAdapter : BaseQuickAdapter<PopupBottomDescListModel, BaseViewHolder>(R.layout.item_bottom_desc_list) {
    /**
     * Recycled rows pass through here again, so both texts are set every time and no earlier row's
     * text remains.
     */
    override fun convert(holder: BaseViewHolder, item: PopupBottomDescListModel) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.description)
    }
}
