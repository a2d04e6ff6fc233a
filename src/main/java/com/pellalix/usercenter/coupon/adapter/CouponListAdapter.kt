/*
 * Shows coupon rows in five layouts chosen by each model's multiType. CouponItemTypeDelegate
 * returns that value, and convert switches on it to fill the matching binding. For the two
 * discount row types, multiStatus 0 gives the active ticket background and colour; any other
 * status greys the row.
 */
package com.pellalix.usercenter.coupon.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.usercenter.R
import com.pellalix.usercenter.databinding.ItemCouponBrandDiscountBinding
import com.pellalix.usercenter.databinding.ItemCouponHeadBinding
import com.pellalix.usercenter.databinding.ItemCouponItemDiscountBinding
import com.pellalix.usercenter.databinding.ItemCouponStackingDiscountBinding
import com.pellalix.viewmodel.business.model.MyCouponModel

import app.placeorder.colors.ColorUtil

class CouponListAdapter : BaseDelegateMultiAdapter<MyCouponModel, BaseViewHolder>() {
    init {
        setMultiTypeDelegate(CouponItemTypeDelegate())
        // These type ids must match the multiType values in the data; rows of type -1 have no
        // branch in convert and keep their layout's static content.
        getMultiTypeDelegate()
                ?.addItemType(-1, R.layout.item_coupon_default)
                ?.addItemType(0, R.layout.item_coupon_head)
                ?.addItemType(2, R.layout.item_coupon_item_discount)
                ?.addItemType(1, R.layout.item_coupon_brand_discount)
                ?.addItemType(3, R.layout.item_coupon_stacking_discount)
    }

    override fun convert(holder: BaseViewHolder, item: MyCouponModel) {
        val itemView = holder.itemView
        // itemViewType is the value CouponItemTypeDelegate returned for this row, so each branch
        // binds the layout registered for that id.
        when (holder.itemViewType) {
            0 -> {
                val binding = ItemCouponHeadBinding.bind(itemView)
                binding.tvTitle.text = item.multiHead
            }
            1 -> {
                val binding = ItemCouponBrandDiscountBinding.bind(itemView)
                binding.tvCouponMoney.text = item.amount
                binding.tvCouponRule.text = item.totalAmountRemark
                binding.tvCouponType.text = item.topTitle
                binding.tvCouponBrand.text = item.brandName
                binding.tvCouponDate.text = item.dateTime
                val color: Int
                // Brand discount: status 0 uses the red ticket with dark brand text, while any
                // other value, such as 1 or 2, uses the grey ticket and grey brand text.
                if (item.multiStatus == 0) {
                    binding.bgCouponTicket.setBackgroundResource(R.drawable.bg_yhq_t)
                    color = ColorUtil.getColor(R.color.colorC82519)
                    binding.tvCouponBrand.setTextColor(ColorUtil.getColor(R.color.color333333))
                } else {
                    binding.bgCouponTicket.setBackgroundResource(R.drawable.bg_yhq_hui_t)
                    color = ColorUtil.getColor(R.color.color666666)
                    binding.tvCouponBrand.setTextColor(color)
                }
                // The one colour picked above is applied to the tag, amount, rule and type texts,
                // so they always match the ticket state.
                binding.tvMoneyTag.setTextColor(color)
                binding.tvCouponMoney.setTextColor(color)
                binding.tvCouponRule.setTextColor(color)
                binding.tvCouponType.setTextColor(color)
            }
            2 -> {
                val binding = ItemCouponItemDiscountBinding.bind(itemView)
                binding.tvCouponMoney.text = item.amount
                binding.tvCouponRule.text = item.totalAmountRemark
                binding.tvCouponType.text = item.topTitle
                binding.tvCouponUse.text = item.brandName + " | 部分商品适用"
                // A null limit shows as "-"; for example, a product limit of 1 with a null order
                // limit reads 每件商品限用1张，每单限用-张.
                binding.tvCouponLimit.text =
                        "每件商品限用${item.useProductLimitNum ?: "-"}张，每单限用${item.useOrderLimitNum
                                ?: "-"}张"
                binding.tvCouponDate.text = item.dateTime
                val color: Int
                // Item discount follows the same status split as type 1, but an active coupon uses
                // the pink colour for both the ticket texts and the usage line.
                if (item.multiStatus == 0) {
                    binding.bgCouponTicket.setBackgroundResource(R.drawable.icon_coupon_spq)
                    color = ColorUtil.getColor(R.color.colorFF3A93)
                    binding.tvCouponUse.setTextColor(ColorUtil.getColor(R.color.colorFF3A93))
                } else {
                    binding.bgCouponTicket.setBackgroundResource(R.drawable.bg_yhq_hui_t)
                    color = ColorUtil.getColor(R.color.color666666)
                    binding.tvCouponUse.setTextColor(color)
                }
                binding.tvMoneyTag.setTextColor(color)
                binding.tvCouponMoney.setTextColor(color)
                binding.tvCouponRule.setTextColor(color)
                binding.tvCouponType.setTextColor(color)
            }
            3 -> {
                val binding = ItemCouponStackingDiscountBinding.bind(itemView)

            }
        }
    }

    // Picks the layout type for each coupon row
    class CouponItemTypeDelegate : BaseMultiTypeDelegate<MyCouponModel>() {
        /**
         * Returns the model's multiType unchanged, so a value with no registered layout reaches
         * the adapter as is.
         */
        override fun getItemType(data: List<MyCouponModel>, position: Int): Int {
            return data[position].multiType
        }
    }

}
