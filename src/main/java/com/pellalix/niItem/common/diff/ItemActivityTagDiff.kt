package com.pellalix.niItem.common.diff

import androidx.recyclerview.widget.DiffUtil
import com.pellalix.viewmodel.business.model.VMActivityTag

/** The activity tags of a row: a tag is its type and its text or image. */
class ItemActivityTagDiff : DiffUtil.ItemCallback<VMActivityTag>() {
    override fun areItemsTheSame(oldItem: VMActivityTag, newItem: VMActivityTag) = oldItem == newItem

    override fun areContentsTheSame(oldItem: VMActivityTag, newItem: VMActivityTag) = oldItem == newItem
}
