/*
 * Binds brand-recommendation items into cells. Each cell loads the item image at a 250 width and
 * shows the discount ratio in large text followed by a smaller 折 suffix. It shows the price with a
 * ¥ prefix and forwards taps to an optional listener along with the product and activity ids.
 */
package com.pellalix.niItem.product_detail.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.BrandRecommendItem
import app.placeorder.colors.dp
import app.common.util.load
import me.gujun.android.span.span

class ProductBrandAdapter(val listener: ItemClickListener? = null)
    : BaseQuickAdapter<BrandRecommendItem, BaseViewHolder>(R.layout.item_product_brand) {

    override fun convert(holder: BaseViewHolder, item: BrandRecommendItem) = holder.itemView.run {
        findViewById<ImageView>(R.id.iv_img).load(item.imageUrl, resizeWidth = 250)
        findViewById<TextView>(R.id.tv_sale).text = span {
            // A null discountRatio becomes an empty string, so only the 折 suffix is shown.
            this.span("${item.discountRatio ?: ""}") { textSize = 13.dp }
            this.span("折") { textSize = 7.dp }
        }
        findViewById<TextView>(R.id.tv_price).text = "¥${item.price}"
        // Null ids are passed as empty strings, so the listener never receives null. With no
        // listener, a tap does nothing.
        setOnClickListener { listener?.onClick(item.productId ?: "", item.activityId ?: "") }
    }

    interface ItemClickListener {
        fun onClick(productId: String, activityId: String)
    }
}
