package com.pellalix.niItem.product_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemItemDiscountCouponBinding
import com.pellalix.viewmodel.business.model.CouponSimpleInfo

/** The coupons of an activity as short labels, as the product detail words them: type 2 "X减Y", else "Y元". */
class ProductDetailCouponAdapter : BaseQuickAdapter<CouponSimpleInfo, BaseViewHolder>(R.layout.item_item_discount_coupon) {
    override fun convert(holder: BaseViewHolder, item: CouponSimpleInfo) {
        ItemItemDiscountCouponBinding.bind(holder.itemView).tvCoupon.text =
            if (item.type == "2") "${item.fullAmount ?: ""}减${item.amount ?: ""}" else "${item.amount ?: ""}元"
    }
}
