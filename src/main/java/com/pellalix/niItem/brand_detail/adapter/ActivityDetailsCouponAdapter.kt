/*
 * Fills coupon rows in a BaseQuickAdapter list from CouponDetail items. For each row, convert
 * writes the amount, rule, type, brand and validity dates into the bound views. It then picks one
 * of two looks by status: "2" gets grey text, the grey background and a visible marker image, and
 * any other status gets the coloured style with the marker hidden.
 */
package com.pellalix.niItem.brand_detail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellActivityDetailCouponBinding
import com.pellalix.viewmodel.business.model.CouponDetail
import app.placeorder.colors.ColorUtil

class ActivityDetailsCouponAdapter :
    BaseQuickAdapter<CouponDetail, BaseViewHolder>(R.layout.cell_activity_detail_coupon) {

    override fun convert(holder: BaseViewHolder, item: CouponDetail) {
        // bind only looks the existing views up by id inside the recycled item view, so nothing is
        // inflated here.
        CellActivityDetailCouponBinding.bind(holder.itemView).apply {
            tvCouponMoney.text = item.amount
            tvCouponRule.text = item.totalAmountRemark
            tvCouponType.text = item.topTitle
            tvCouponBrand.text = item.brandNames
            // A missing start or end time becomes empty text, so a coupon with neither date shows
            // the prefix followed by a lone hyphen.
            tvCouponDate.text = "有效期 ${item.effectiveStartTime ?: ""}-${item.effectiveEndTime ?: ""}"

            // Status "2" shows the coupon greyed out with the marker icon
            if ("2" == item.status) {
                tvCouponUnit.setTextColor(ColorUtil.getColor(R.color.color666666))
                tvCouponMoney.setTextColor(ColorUtil.getColor(R.color.color666666))
                tvCouponRule.setTextColor(ColorUtil.getColor(R.color.color666666))
                tvCouponType.setTextColor(ColorUtil.getColor(R.color.color666666))
                tvCouponBrand.setTextColor(ColorUtil.getColor(R.color.color666666))
                clCoupon.setBackgroundResource(R.drawable.bg_yhq_hui_t)
                ivYlw.visibility = View.VISIBLE
            } else {
                // This branch resets every view that the grey branch changes, because a recycled
                // holder keeps the colours, background and marker visibility of the row it showed
                // before. Removing a line from either branch lets that style carry over into other
                // coupons.
                tvCouponUnit.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                tvCouponMoney.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                tvCouponRule.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                tvCouponType.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                // In this style the brand line alone uses color333333 instead of colorC82519.
                tvCouponBrand.setTextColor(ColorUtil.getColor(R.color.color333333))
                clCoupon.setBackgroundResource(R.drawable.bg_yhq_t)
                ivYlw.visibility = View.INVISIBLE
            }
        }
    }
}
