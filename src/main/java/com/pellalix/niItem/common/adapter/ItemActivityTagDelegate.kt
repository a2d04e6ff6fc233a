package com.pellalix.niItem.common.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.pellalix.viewmodel.business.model.VMActivityTag

/** An activity tag's layout is its type: ItemActivityTagAdapter.TEXT_TYPE or IMG_TYPE. */
abstract class ItemActivityTagDelegate : BaseMultiTypeDelegate<VMActivityTag>() {
    override fun getItemType(data: List<VMActivityTag>, position: Int): Int = data[position].type
}
