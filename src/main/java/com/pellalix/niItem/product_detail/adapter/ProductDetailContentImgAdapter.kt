/*
 * Shows each product-description image URL in a cell whose root view is an ImageView, loading it
 * through loadInside.
 */
package com.pellalix.niItem.product_detail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import app.common.util.loadInside

class ProductDetailContentImgAdapter
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_product_img_material) {

    override fun convert(holder: BaseViewHolder, item: String) {
        (holder.itemView as ImageView).apply {
            loadInside(item)
        }
    }
}
