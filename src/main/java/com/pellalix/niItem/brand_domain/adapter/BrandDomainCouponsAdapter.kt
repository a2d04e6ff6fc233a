/*
 * Binds one coupon card per BrandVenueCoupon, showing the amount with a ¥ prefix and the threshold
 * remark. The card is styled as claimed when status is "2", and as claimable for any other value,
 * including null.
 */
package com.pellalix.niItem.brand_domain.adapter

import brand.domain.cell.BrandDomainCouponsCell
import app.placeorder.colors.ColorUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandDomainCouponsBinding
import com.pellalix.viewmodel.business.model.BrandVenueCoupon

class BrandDomainCouponsAdapter(val listener: BrandDomainCouponsCell.CouponsCellListener) :
    BaseQuickAdapter<BrandVenueCoupon, BaseViewHolder>(R.layout.item_brand_domain_coupons) {

    override fun convert(holder: BaseViewHolder, item: BrandVenueCoupon) {
        val binding = ItemBrandDomainCouponsBinding.bind(holder.itemView)

        binding.tvCouponsAmount.text = "¥${item.amount}"
        binding.tvCouponsRule.text = item.totalAmountRemark ?: ""

        // The callback receives neither the coupon nor its position, so every card's button
        // triggers the same listener action.
        binding.btReceive.setOnClickListener { listener.onReceiveOnClick() }

        // Both branches set the same text colours, button colour, enabled flag and background, so
        // a recycled card never keeps styling from a coupon in the other state. A claimed coupon's
        // button is disabled and cannot fire the callback.
        if ("2" == item.status) {
            //已领取
            binding.tvCouponsAmount.setTextColor(ColorUtil.getColor(R.color.color666666))
            binding.tvCouponsRule.setTextColor(ColorUtil.getColor(R.color.color666666))
            binding.btReceive.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
            binding.btReceive.setUseShape()
            binding.btReceive.isEnabled = false
            binding.bgView.setBackgroundResource(R.drawable.icon_brand_domain_coupons_ylw_bg)
        } else {
            //待领取
            binding.tvCouponsAmount.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            binding.tvCouponsRule.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            binding.btReceive.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
            binding.btReceive.setUseShape()
            binding.btReceive.isEnabled = true
            binding.bgView.setBackgroundResource(R.drawable.icon_brand_domain_coupons_bg)
        }
    }
}
