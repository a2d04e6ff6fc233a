/*
 * Binds each ProductSku row: thumbnail, name, attributes, price, quantity and an optional service
 * tag. The secKill flag is fixed at construction and selects between two price layouts. When it is
 * set, tvPrice shows orgBuyPrice after a "售价:" label and tvSecKillPrice shows price in an accent
 * color. Otherwise tvPrice shows price alone and tvSecKillPrice is hidden.
 */
package com.pellalix.niplaceorder.make_sure_order.adapter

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

class MakeSureBrandAdapter(private val secKill: Boolean = false) :
	BaseQuickAdapter<ProductSku, BaseViewHolder>(R.layout.item_make_sure_brand) {

	override fun convert(holder: BaseViewHolder, item: ProductSku) {
		with(ItemMakeSureBrandBinding.bind(holder.itemView)) {
			ivGoods.load(item.imageThumUrl, radius = DensityUtil.dpToPxF(8))
			// Null fields become empty strings, so a recycled row does not keep the previous
			// item's text.
			tvBrandName.text = item.productName ?: ""
			tvSku.text = item.productAttrValues ?: ""
			tvPrice.text = span {
				if (secKill) {
					// A null orgBuyPrice still renders the prefix, giving "售价:  ¥ " with no
					// number.
					span("售价:  ¥ ${item.orgBuyPrice ?: ""}") {
						textSize = DensityUtil.spToPx(13)
						textColor = ColorUtil.getColor(R.color.color999999)
					}
				} else {
					span("¥ ${item.price ?: ""}") {
						textSize = DensityUtil.spToPx(13)
						textColor = ColorUtil.getColor(R.color.color999999)
					}
				}
				build()
			}
			if (secKill) {
				tvSecKillPrice.text = span {
					span("快抢价:  ") {
						textSize = DensityUtil.spToPx(13)
						textColor = ColorUtil.getColor(R.color.color333333)
					}
					span("¥ ${item.price ?: ""}") {
						textSize = DensityUtil.spToPx(13)
						textColor = ColorUtil.getColor(R.color.colorF36A14)
					}
				}.also { it.build() }
				// Visibility is set on both branches because view holders are reused across items.
				tvSecKillPrice.visibility = View.VISIBLE
			} else {
				tvSecKillPrice.visibility = View.GONE
			}
			// With a buyNum of 3, this shows "x3".
			tvGoodsCount.text = "x${item.buyNum}"
			// The tag is shown only when freightInsurance is non-empty; a null or empty value
			// hides it.
			if (item.freightInsurance.isNullOrEmpty()) {
				stvTag.visibility = View.GONE
			} else {
				stvTag.visibility = View.VISIBLE
				stvTag.setServiceTag(item.freightInsurance!!)
			}
		}
	}
}
