package com.pellalix.niItem.common.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.pellalix.viewmodel.business.model.VMActivityTag

/** An activity tag is laid out by its own type: text or picture. */
abstract class ItemActivityTagDelegate : BaseMultiTypeDelegate<VMActivityTag>() {
    override fun getItemType(data: List<VMActivityTag>, position: Int): Int = data[position].type
}
