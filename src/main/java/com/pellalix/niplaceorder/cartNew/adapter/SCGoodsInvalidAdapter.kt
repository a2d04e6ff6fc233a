/*
 * Shows each invalid cart Sku in the sc_goods_invalid_item_cell layout: a rounded thumbnail, the
 * name, the attribute text, a two-part price and a quantity label. When a row leaves the window,
 * clearRequest is called on its image view.
 */
package com.pellalix.niplaceorder.cartNew.adapter

import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.common.ext.util.clearRequest
import app.common.ext.util.loadDefaults
import app.placeorder.colors.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ScGoodsInvalidItemCellBinding
import com.pellalix.viewmodel.business.model.Sku

import me.gujun.android.span.span

/**
 * 功能描述：购物车失效商品列表adapter
 */
class SCGoodsInvalidAdapter :
    BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.sc_goods_invalid_item_cell) {

    override fun convert(holder: BaseViewHolder, item: Sku) {

        val bind = ScGoodsInvalidItemCellBinding.bind(holder.itemView)
        bind.run {
            ivGoods.loadDefaults(item.imageThumUrl, radius = DensityUtil.dpToPx(7.5f))
            tvBrandName.text = item.name ?: ""
            tvSku.text = item.productAttrValues ?: ""
            // The price is a small 13sp "¥" followed by the amount at 19sp; a null price leaves
            // only the "¥".
            tvPrice.text = span {
                span("¥") {
                    textSize = DensityUtil.spToPx(13)
                }
                span(item.price ?: "") {
                    textSize = DensityUtil.spToPx(19)
                }
            }
            // A null buyNum counts as one, so buyNum 3 shows "x3" and null shows "x1".
            tvGoodsCount.text = "x${item.buyNum ?: "1"}"
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val bind = ScGoodsInvalidItemCellBinding.bind(holder.itemView)
        bind.ivGoods.clearRequest()
    }
}
