package com.pellalix.niItem.product_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.BrandRecommendItem
import g.base.ui.util.dp
import g.common.image.util.loadDefaults
import kotlinx.android.synthetic.main.item_product_brand.view.*
import me.gujun.android.span.span

class ProductBrandAdapter(val listener: ItemClickListener? = null)
    : BaseQuickAdapter<BrandRecommendItem, BaseViewHolder>(R.layout.item_product_brand) {

    /**
     * A null productId or activityId reaches the listener as an empty string; with no listener,
     * clicks do nothing.
     */
    override fun convert(holder: BaseViewHolder, item: BrandRecommendItem) = holder.itemView.run {
        iv_img.loadDefaults(item.imageUrl, scaleFactor = 250)
        tv_sale.text = span {
            // A null discountRatio leaves only the suffix, with no number.
            this.span("${item.discountRatio ?: ""}") { textSize = 13.dp }
            this.span("折") { textSize = 7.dp }
        }
        tv_price.text = "¥${item.price}"
        setOnClickListener { listener?.onClick(item.productId ?: "", item.activityId ?: "") }
    }

    interface ItemClickListener {
        fun onClick(productId: String, activityId: String)
    }
}
