/*
 * Binds each Sku to a cart row for an invalid item, showing its thumbnail, name, attribute text,
 * price and count. The view binding is rebuilt from the holder's item view both on bind and on
 * detach, where the image request is cleared.
 */
package com.pellalix.niplaceorder.cart.adapter

import android.annotation.SuppressLint
import app.common.util.clearRequest
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ScGoodsInvalidItemCellBinding
import com.pellalix.viewmodel.business.model.Sku
import me.gujun.android.span.span

class SCGoodsInvalidAdapter : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.sc_goods_invalid_item_cell) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: Sku) {
        val binding = ScGoodsInvalidItemCellBinding.bind(holder.itemView)
        binding.ivGoods.load(item.imageThumUrl, radius = DensityUtil.dpToPxF(7.5f))
        binding.tvBrandName.text = item.name ?: ""
        binding.tvSku.text = item.productAttrValues ?: ""
        // The price is the currency sign at 13sp followed by the amount at 19sp.
        binding.tvPrice.text = span {
            span("¥") {
                textSize = DensityUtil.spToPx(13)
            }
            span(item.price ?: "") {
                textSize = DensityUtil.spToPx(19)
            }

        }
        // A null buyNum shows as "x1", and a null name, attribute text or price shows as empty
        // text.
        binding.tvGoodsCount.text = "x" + (item.buyNum ?: "1")
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val binding = ScGoodsInvalidItemCellBinding.bind(holder.itemView)
        binding.ivGoods.clearRequest()
    }
}
