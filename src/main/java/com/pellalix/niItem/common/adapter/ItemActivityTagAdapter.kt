/*
 * Shows activity tags in one list as either text tags or image tags. The delegate set in init maps
 * each item to TEXT_TYPE or IMG_TYPE, the layout for each type is registered right after, and
 * convert binds by the holder's view type.
 */
package com.pellalix.niItem.common.adapter

import app.common.util.loadInside
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityImgTagBinding
import com.pellalix.niitem.databinding.ItemActivityTextTagBinding
import com.pellalix.viewmodel.business.model.VMActivityTag

class ItemActivityTagAdapter() : BaseDelegateMultiAdapter<VMActivityTag, BaseViewHolder>() {

    /**
     * These ids link the delegate's type, the layout registered for it and the branch in convert,
     * so all three must agree.
     */
    companion object {
        const val TEXT_TYPE = 0
        const val IMG_TYPE = 1
    }

    init {
        // The delegate must be set first: getMultiTypeDelegate() returning null would make the ?.
        // chain skip both addItemType calls.
        setMultiTypeDelegate(object : ItemActivityTagDelegate() {})
        getMultiTypeDelegate()?.addItemType(TEXT_TYPE, R.layout.item_activity_text_tag)?.addItemType(IMG_TYPE, R.layout.item_activity_img_tag)
    }

    override fun convert(holder: BaseViewHolder, item: VMActivityTag) {
        // A view type other than these two leaves the holder unbound.
        when (holder.itemViewType) {
            TEXT_TYPE -> {
                val textTagBinding = ItemActivityTextTagBinding.bind(holder.itemView)
                // resource is shown through toString(), so a resource that is not a string appears
                // in its string form.
                textTagBinding.tvTag.text = item.resource.toString()
            }
            IMG_TYPE -> {
                val imgTagBinding = ItemActivityImgTagBinding.bind(holder.itemView)
                imgTagBinding.ivTag.loadInside(item.resource, null, null)
            }
        }
    }

}
