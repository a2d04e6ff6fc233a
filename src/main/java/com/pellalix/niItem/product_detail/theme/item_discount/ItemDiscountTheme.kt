/*
 * Builds the two styled price labels for a product detail screen from either a HotProductDetail or
 * a ProductDetailModel, with the layout depending on the user's agent role. Both overrides first
 * read raw string fields from the model by its runtime type, using empty strings for any other
 * type, and then pick a span layout. Agents see the coupon price in the discount slot and their
 * commission in the commission slot. Other users see the struck-through marked price with its
 * discount ratio, then the coupon price.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.text.SpannableStringBuilder
import com.pellalix.niItem.product_detail.theme.normal.NormalTheme
import com.pellalix.viewmodel.R
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import me.gujun.android.span.span
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager
import app.util2.isOne

/**
 * Theme that shows the marked price with its discount, or the commission and coupon price.
 */
class ItemDiscountTheme(model: Any?) : NormalTheme(model) {
    /**
     * Stored as a property so the overrides can smart-cast it, since a plain constructor parameter
     * is not visible inside member functions.
     */
    private val model2 = model

    override fun getDiscount(): SpannableStringBuilder {
        val discountRatio: String?
        val markedPrice: String?
        var discountPrice = ""
        // The two model types name the ratio field differently, discount versus discountRatio, so
        // each branch maps its own field.
        when (model2) {
            is HotProductDetail -> {
                markedPrice = model2.markedPrice
                discountRatio = model2.discount
            }
            is ProductDetailModel -> {
                markedPrice = model2.markedPrice
                discountRatio = model2.discountRatio
            }
            else -> {
                markedPrice = ""
                discountRatio = ""
            }
        }
        // Only ProductDetailModel supplies singleCouponPrice, so for HotProductDetail the coupon
        // label renders as "券后价 ¥ " with no amount.
        if (model2 is ProductDetailModel) {
            discountPrice = model2.singleCouponPrice ?: ""
        }
        if (UserSessionManager.isAgentRole()) {
            return span {
                span("券后价 ¥ $discountPrice") {
                    textSize = DensityUtil.dp(10)
                    textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                }
            }.apply { build() }
        } else {
            return span {
                span("¥ ${markedPrice ?: ""}") {
                    textSize = DensityUtil.dp(10)
                    textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                    textDecorationLine = "line-through"
                }
                // The two-space gap and ratio suffix are added only when a ratio exists: marked
                // price "99" with ratio "8.5" gives "¥ 99  8.5折", and a null or empty ratio leaves
                // just "¥ 99".
                if (!discountRatio.isNullOrEmpty()) {
                    span("  ")
                    span("${discountRatio}折") {
                        textSize = DensityUtil.dp(10)
                        textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                    }
                }
            }.apply { build() }
        }
    }

    override fun getCommission(): SpannableStringBuilder {
        val isTwoLevelCommission: String?
        val commissionAmount: String?
        val doubleCommissionAmount: String?
        var savePrice = ""
        when (model2) {
            is HotProductDetail -> {
                isTwoLevelCommission = model2.isDouble
                commissionAmount = model2.commissionPrice
                doubleCommissionAmount = model2.doubleCommissionAmount
            }
            is ProductDetailModel -> {
                isTwoLevelCommission = model2.isDouble
                commissionAmount = model2.commissionAmount
                doubleCommissionAmount = model2.doubleCommissionAmount
            }
            else -> {
                isTwoLevelCommission = ""
                commissionAmount = ""
                doubleCommissionAmount = ""
            }
        }
        if (model2 is ProductDetailModel) {
            savePrice = model2.singleCouponPrice ?: ""
        }
        if (UserSessionManager.isAgentRole()) {
            // When isOne() holds for the isDouble flag, both amounts are joined with "+", for
            // example "佣 ¥ 3.2+1.5" in white; otherwise a single amount is shown in colorC82519. A
            // null amount prints as nothing.
            return if (isTwoLevelCommission.isOne()) {
                span {
                    span("佣 ¥ ${commissionAmount ?: ""}+${doubleCommissionAmount ?: ""}") {
                        textSize = DensityUtil.dp(10)
                        textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                    }
                }.apply { build() }
            } else {
                span {
                    span("佣金 ¥ ${commissionAmount ?: ""}") {
                        textSize = DensityUtil.dp(10)
                        textColor = ColorUtil.getColor(R.color.colorC82519)
                    }
                }.apply { build() }
            }
        } else {
            // Non-agents get the coupon price in the commission slot, in colorFF3A93, rather than
            // any commission figure.
            return span {
                span("券后价 ¥ $savePrice") {
                    textSize = DensityUtil.dp(10)
                    textColor = ColorUtil.getColor(R.color.colorFF3A93)
                }
            }.apply { build() }
        }
    }
}
