/*
 * Binds a bottom-sheet list of coupon rows to one of four registered layouts: a default row, a
 * heading, an item discount coupon or a brand discount coupon. The adapter registers its type
 * delegate and the type-to-layout map once at construction, and convert then branches on the view
 * type the delegate gave each row. Coupon rows check the class of the row's model, fill in text
 * fields and derive a remaining count. They then let the status string decide the button text, its
 * dimming, whether the right background is enabled, and whether a count or an image is shown.
 */
package com.pellalix.popup.bottom_sheet.adapter

import android.view.View
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.popup.R
import com.pellalix.popup.databinding.ItemPopupCouponBrandDiscountBinding
import com.pellalix.popup.databinding.ItemPopupCouponHeadBinding
import com.pellalix.popup.databinding.ItemPopupCouponItemDiscountBinding
import com.pellalix.viewmodel.business.model.ActivityItemCouponResponse
import com.pellalix.viewmodel.business.model.SingleCouponResponse

class CouponAcceptAdapter :
    BaseDelegateMultiAdapter<CouponAcceptUIModel, BaseViewHolder>() {
    /**
     * The delegate must be set before getMultiTypeDelegate() is read, because the chained
     * addItemType calls are safe calls and would register nothing on a null result. convert
     * switches on these same ids, so a new row type needs both a layout here and a branch there.
     */
    init {
        setMultiTypeDelegate(CouponAcceptTypeDelegate())
        // 条目类型：-1 默认，0 标题，1 商品折扣券，2 品牌折扣券
        getMultiTypeDelegate()
            ?.addItemType(-1, R.layout.item_popup_coupon_default)
            ?.addItemType(0, R.layout.item_popup_coupon_head)
            ?.addItemType(
                1,
                R.layout.item_popup_coupon_item_discount
            )
            ?.addItemType(
                2,
                R.layout.item_popup_coupon_brand_discount
            )
    }

    /**
     * The branch is chosen by holder.itemViewType rather than by the item, so it follows whatever
     * type the delegate assigned. If a row's model is not the class its branch expects, no views
     * are touched and the recycled row keeps its old content.
     */
    override fun convert(holder: BaseViewHolder, item: CouponAcceptUIModel) {
        val itemView = holder.itemView
        when (holder.itemViewType) {
            -1 ->{}
            0 -> {
                // bind only attaches to the view already inflated from the registered layout;
                // nothing is inflated here.
                val binding = ItemPopupCouponHeadBinding.bind(itemView)
                binding.tvTitle.text = item.headText
            }

            1 -> {
                val binding = ItemPopupCouponItemDiscountBinding.bind(itemView)
                val response = item.model
                when (response) {
                    is SingleCouponResponse -> {
                        binding.tvAmount.text = response.amount ?: ""
                        // A missing per-product or per-order limit is shown as "-".
                        binding.tvUseRule.text =
                            "每件商品限用${response.useProductLimitNum ?: "-"}张，每单限用${response.useOrderLimitNum ?: "-"}张"
                        binding.tvCondition.text =
                            "${response.totalAmountRemark ?: ""} | ${response.brandNames ?: ""}"
                        binding.tvCycle.text =
                            "有效期 ${response.effectiveStartTime}-${response.effectiveEndTime}"

                        // Unparsable or null strings count as 0. For example, userLimitNum "5" and
                        // couponNum "2" give 3, shown as "(可领取3/5)". With couponNum "7" the result
                        // is -2, which the text below clamps to 0.
                        val remaining =
                            (response.userLimitNum?.toIntOrNull()
                                ?: 0) - (response.couponNum?.toIntOrNull() ?: 0)

                        // Holders are recycled, so every status branch sets the button text, the
                        // alpha, viewRightBg's enabled state and both visibilities. This keeps a
                        // row from inheriting state left over from another coupon.
                        when (response.status) {
                            "3" -> { // 可领取
                                binding.btnGetCoupon.text = "立即领取"
                                binding.btnGetCoupon.alpha = 1f
                                // Only the claimable state enables the right background; the other
                                // states disable it and dim the button to 0.3 alpha.
                                binding.viewRightBg.isEnabled = true

                                // 可领取时显示数量，不显示底图
                                binding.ivNoRemaining.visibility = View.GONE
                                binding.btnCouponAmount.visibility = View.VISIBLE
                                binding.btnCouponAmount.text =
                                    "(可领取${if (remaining > 0) remaining else 0}/${response.userLimitNum})"
                            }

                            "2" -> { // 已领完
                                binding.btnGetCoupon.text = "已领完"
                                binding.btnGetCoupon.alpha = 0.3f
                                binding.viewRightBg.isEnabled = false

                                // 不可领取时隐藏数量，显示已领完底图
                                binding.btnCouponAmount.visibility = View.GONE
                                binding.ivNoRemaining.visibility = View.VISIBLE
                                binding.ivNoRemaining.setImageResource(R.drawable.icon_ylw_pink)
                            }

                            else -> {
                                binding.btnGetCoupon.text = "已领取"
                                binding.btnGetCoupon.alpha = 0.3f
                                binding.viewRightBg.isEnabled = false

                                // 不可领取时隐藏数量，显示已领取底图
                                binding.btnCouponAmount.visibility = View.GONE
                                binding.ivNoRemaining.visibility = View.VISIBLE
                                binding.ivNoRemaining.setImageResource(R.drawable.icon_ylq_pink)
                            }
                        }
                    }
                }
            }

            2 -> {
                val binding = ItemPopupCouponBrandDiscountBinding.bind(itemView)
                val response = item.model
                when (response) {
                    is ActivityItemCouponResponse -> {
                        // Both branches set visibility, so a recycled row whose title is empty
                        // does not keep the badge from an earlier coupon.
                        if (response.leftTitle.isNullOrEmpty()){
                            binding.ivCouponType.visibility = View.GONE
                        }else{
                            binding.ivCouponType.text = response.leftTitle
                            binding.ivCouponType.visibility = View.VISIBLE
                        }
                        binding.tvBrand.text = response.brandNames ?: ""
                        binding.ivAmount.text = response.amount ?: ""
                        binding.tvCondition.text = response.totalAmountRemark ?: ""
                        binding.tvCycle.text =
                            "有效期 ${response.effectiveStartTime}-${response.effectiveEndTime}"
                        // This uses the same formula as the item coupon row, but the limit comes
                        // from perLimitNum instead of userLimitNum.
                        val remaining =
                            (response.perLimitNum?.toIntOrNull() ?: 0) - (response.couponNum?.toIntOrNull() ?: 0)

                        when (response.status) {
                            "3" -> { // 可领取
                                binding.btnGetCoupon.text = "立即领取"
                                binding.btnGetCoupon.alpha = 1f
                                binding.viewRightBg.isEnabled = true

                                // 可领取时显示数量，不显示底图
                                binding.ivNoRemaining.visibility = View.GONE
                                binding.btnCouponAmount.visibility = View.VISIBLE
                                // As in the item coupon row, negative remaining is shown as 0.
                                binding.btnCouponAmount.text =
                                    "(可领取${if (remaining > 0) remaining else 0}/${response.perLimitNum})"
                            }

                            "2" -> { // 已领完
                                binding.btnGetCoupon.text = "已领完"
                                binding.btnGetCoupon.alpha = 0.3f
                                binding.viewRightBg.isEnabled = false

                                // 不可领取时隐藏数量，显示已领完底图
                                binding.btnCouponAmount.visibility = View.GONE
                                binding.ivNoRemaining.visibility = View.VISIBLE
                                // Brand rows use different drawables from item rows for the same
                                // statuses.
                                binding.ivNoRemaining.setImageResource(R.drawable.icon_lw)
                            }

                            else -> { // 已领取
                                binding.btnGetCoupon.text = "已领取"
                                binding.btnGetCoupon.alpha = 0.3f
                                binding.viewRightBg.isEnabled = false

                                // 不可领取时隐藏数量，显示已领取底图
                                binding.btnCouponAmount.visibility = View.GONE
                                binding.ivNoRemaining.visibility = View.VISIBLE
                                binding.ivNoRemaining.setImageResource(R.drawable.icon_lq)
                            }
                        }
                    }
                }
            }
        }
    }
}
