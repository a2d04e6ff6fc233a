package com.pellalix.niItem.brand_detail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellActivityDetailCouponBinding
import com.pellalix.viewmodel.business.model.CouponDetail
import app.core.ui.ext.getColor

/**
 * Binds one CouponDetail per row and styles the row by its status, either greyed out or active.
 */
class ActivityDetailsCouponAdapter :
    BaseQuickAdapter<CouponDetail, BaseViewHolder>(R.layout.cell_activity_detail_coupon) {

    override fun convert(holder: BaseViewHolder, item: CouponDetail) {
        CellActivityDetailCouponBinding.bind(holder.itemView).apply {
            tvCouponMoney.text = item.amount
            tvCouponRule.text = item.totalAmountRemark
            tvCouponType.text = item.topTitle
            tvCouponBrand.text = item.brandNames
            // A null start or end time renders as empty, leaving only the separator in place.
            tvCouponDate.text = "有效期 ${item.effectiveStartTime ?: ""}-${item.effectiveEndTime ?: ""}"

            // Status "2" shows the coupon greyed out with the marker icon
            if ("2" == item.status) {
                // Both branches set the same views, so a recycled row never keeps colours or a
                // background from its previous status.
                tvCouponUnit.setTextColor(R.color.color666666.getColor())
                tvCouponMoney.setTextColor(R.color.color666666.getColor())
                tvCouponRule.setTextColor(R.color.color666666.getColor())
                tvCouponType.setTextColor(R.color.color666666.getColor())
                tvCouponBrand.setTextColor(R.color.color666666.getColor())
                clCoupon.setBackgroundResource(R.drawable.bg_yhq_hui_t)
                // The marker shows only in this state; the other branch uses INVISIBLE, which
                // keeps its layout space.
                ivYlw.visibility = View.VISIBLE
            } else {
                tvCouponUnit.setTextColor(R.color.colorC82519.getColor())
                tvCouponMoney.setTextColor(R.color.colorC82519.getColor())
                tvCouponRule.setTextColor(R.color.colorC82519.getColor())
                tvCouponType.setTextColor(R.color.colorC82519.getColor())
                // Unlike the other texts, the brand name uses a neutral colour here rather than
                // the accent colour.
                tvCouponBrand.setTextColor(R.color.color333333.getColor())
                clCoupon.setBackgroundResource(R.drawable.bg_yhq_t)
                ivYlw.visibility = View.INVISIBLE
            }
        }
    }
}
