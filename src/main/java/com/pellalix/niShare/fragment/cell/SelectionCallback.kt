package com.pellalix.niShare.fragment.cell

import com.pellalix.viewmodel.business.model.CommonGoodsModel

/** The selection of the items to share, which the cell keeps in its agent; the list and grid adapters name its calls their own way. */
interface SelectionCallback {
    fun isSelected(item: CommonGoodsModel): Boolean

    /** Whether the item was shared before (it shows "已转"). */
    fun isShared(item: CommonGoodsModel): Boolean

    /** Selects or unselects [item]; false when that is refused. */
    fun onSelectedCountChange(item: CommonGoodsModel, count: Int): Boolean

    fun isStatusVisible(item: CommonGoodsModel) = isShared(item)
    fun toggleSelect(item: CommonGoodsModel, position: Int) = onSelectedCountChange(item, position)
    fun trySelect(item: CommonGoodsModel, position: Int) = onSelectedCountChange(item, position)
}
