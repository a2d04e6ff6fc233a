/*
 * Fills one row of the order-confirmation goods list in the item_make_sure_brand layout from a
 * ProductSku: image, name, attributes, two price lines, quantity, an optional freight tag and
 * delivery text. The isSecKill flag is fixed when the adapter is built, and it alone chooses which
 * price fields fill the two price lines. Each field is set on every bind.
 */
package com.pellalix.niplaceorder.makeSureV2.adapter

import android.view.View
import app.common.util.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ItemMakeSureBrandBinding
import com.pellalix.viewmodel.business.model.ProductSku
import me.gujun.android.span.span

class MakeSureBrandAdapter(val isSecKill: Boolean = false) :
    BaseQuickAdapter<ProductSku, BaseViewHolder>(R.layout.item_make_sure_brand) {

    override fun convert(holder: BaseViewHolder, item: ProductSku) {

        with(ItemMakeSureBrandBinding.bind(holder.itemView)) {

            ivGoods.load(
                item.imageThumUrl,
                radius = DensityUtil.dpToPxF(8)
            )

            // Null fields become empty text rather than being skipped, so a recycled row never
            // keeps the previous item's text.
            tvBrandName.text = item.productName ?: ""

            tvSku.text = item.productAttrValues ?: ""

            // The price fields swap by mode: isSecKill shows orgBuyPrice on top and price below,
            // otherwise price on top and realPrice below. For price "99" and realPrice "89" in
            // normal mode, the lines read "售价: ¥ 99" and "实付价:  ¥ 89".
            if (isSecKill) {
                tvPrice.text = "售价: ¥ ${item.orgBuyPrice ?: ""}"

                // Both spans are 13sp, and only their colours differ, setting the label apart from
                // the amount.
                tvSecKillPrice.text = span {
                    span("快抢价:  ") {
                        textSize = DensityUtil.spToPx(13)
                        textColor = ColorUtil.getColor(R.color.color333333)
                    }
                    span("¥ ${item.price ?: ""}") {
                        textSize = DensityUtil.spToPx(13)
                        textColor = ColorUtil.getColor(R.color.colorF36A14)
                    }
                }.apply { build() }
            } else {
                tvPrice.text = "售价: ¥ ${item.price ?: ""}"

                tvSecKillPrice.text = span {
                    span("实付价:  ") {
                        textSize = DensityUtil.spToPx(13)
                        textColor = ColorUtil.getColor(R.color.color333333)
                    }
                    span("¥ ${item.realPrice ?: ""}") {
                        textSize = DensityUtil.spToPx(13)
                        textColor = ColorUtil.getColor(R.color.colorF36A14)
                    }
                }.apply { build() }
            }

            tvGoodsCount.text = "x${item.buyNum}"

            // The !! below is only reached after isNullOrEmpty has ruled out null. An empty or
            // null freightInsurance hides the tag entirely.
            if (item.freightInsurance.isNullOrEmpty()) {
                stvTag.visibility = View.GONE
            } else {
                stvTag.visibility = View.VISIBLE
                stvTag.setServiceTag(item.freightInsurance!!)
            }

            tvDeliverInfo.text = item.deliverPrice ?: ""
        }
    }
}
