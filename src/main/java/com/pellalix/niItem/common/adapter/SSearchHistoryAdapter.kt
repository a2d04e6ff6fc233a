/*
 * Shows each search-history string as the label of a button, passed through intercept(8).
 */
package com.pellalix.niItem.common.adapter

import app.common.util.intercept
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R

class SSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.s_search_history_item_cell){

    override fun convert(holder: BaseViewHolder, item: String) {
        // The cast requires the cell layout's root view to be a SuperButton; any other root throws
        // ClassCastException here.
        val btnFollowUp = holder.itemView as SuperButton
        btnFollowUp.text = item.intercept(8)
    }
}
