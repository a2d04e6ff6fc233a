/*
 * Recycler adapter in which each item is one key-to-value map shown as a FittingReportColumn.
 * Header keys, hiddable keys, column width and edit mode are shared settings, copied into each
 * column on bind. Only setEditable forces a rebind; the other setters take effect on the next
 * bind. An empty map item renders as the header column.
 */
package com.pellalix.niItem.product_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.product_detail.FittingReportColumn
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.log.LogUtil

import app.placeorder.colors.ColorUtil

class FittingReportColumnAdapter: BaseQuickAdapter<Map<String, String>, BaseViewHolder>(R.layout.item_fitting_report_column) {

    private val headerKeys = ArrayList<String>()

    private val hiddableKeys = HashSet<String>()

    private var editable = false

    private var columnWidth = 0

    fun setColumnWidth(width: Int) {
        columnWidth = width
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, String>) {
        // The item layout's root must be a FittingReportColumn, or this cast throws.
        val col = holder.itemView as FittingReportColumn
        val lp = col.layoutParams
        lp.width = columnWidth
        col.layoutParams = lp
        LogUtil.instance.logMessage("convert: [mColumnWidth: $columnWidth]")
        col.setHeaderData(headerKeys)
        col.setHiddableKey(hiddableKeys)
        col.setValueMap(item)
        // Even positions get a grey background and odd ones white, which stripes the columns.
        if (holder.adapterPosition % 2 == 0) {
            col.setBackgroundColor(ColorUtil.getColor(R.color.colorF7F7F7))
        } else {
            col.setBackgroundColor(ColorUtil.getColor(R.color.white))
        }
        col.populate(editable)
    }

    fun setHeaderData(keys: List<String>) {
        headerKeys.clear()
        headerKeys.addAll(keys)
    }

    fun setHiddableKeys(hiddenKeySet: Set<String>) {
        hiddableKeys.clear()
        hiddableKeys.addAll(hiddenKeySet)
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }
}
