/*
 * Builds the styled price, discount, commission and description text for a seckill-style product
 * detail theme, plus fixed color and drawable resources. Each text method branches on the runtime
 * type of the model: HotProductDetail and ProductDetailModel map to their own fields, and any
 * other object or null yields empty text. The user's agent role decides which extra price line
 * appears. The model is the only shared state, so the methods can be called in any order.
 */
package com.pellalix.niItem.product_detail.theme.sel_kill

import android.text.SpannableStringBuilder
import app.session.UserSessionManager
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.ui.buttonstyle.ProductTheme
import com.pellalix.viewmodel.R
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import me.gujun.android.span.span

class SelKillTheme(private val model: Any?) : ProductTheme {

    override fun getDiscount(): SpannableStringBuilder {
        val markedPrice = when(model) {
            is HotProductDetail -> model.markedPrice
            is ProductDetailModel -> model.markedPrice
            else -> ""
        }
        val discount = when(model) {
            is HotProductDetail -> model.discount
            is ProductDetailModel -> model.discountRatio
            else -> ""
        }
        // HotProductDetail has no seckill branch here, so its drop amount is always empty; a
        // ProductDetailModel with a null seckill also gives empty.
        val savePrice = when(model) {
            is HotProductDetail -> ""
            is ProductDetailModel -> model.seckill?.discountPrice ?: ""
            else -> ""
        }
        return span {
            span("¥ ${markedPrice ?: ""}") {
                textSize = DensityUtil.dpToPx(10)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                // The marked price is struck through, so it reads as the price before the
                // discount.
                textDecorationLine = "line-through"
            }
            span("  ")
            span("${discount ?: ""}折") {
                textSize = DensityUtil.dpToPx(10)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
            }
            // Only agents get the drop appended. For example, marked 99, discount 8.5 and drop 10
            // render as "¥ 99  8.5折  限时直降 ¥ 10" in one line.
            if (UserSessionManager.isAgentRole()) {
                span("  ")
                span("限时直降 ¥ $savePrice") {
                    textSize = DensityUtil.dpToPx(10)
                    textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                }
            }
        }.also { it.build() }
    }

    override fun getPrice(): SpannableStringBuilder {
        val price = when(model) {
            is HotProductDetail -> model.price
            is ProductDetailModel -> model.price
            else -> ""
        }
        return span {
            span("¥") {
                textSize = DensityUtil.dpToPx(15)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
            }
            // A null price leaves only the smaller currency sign, with no digits after it.
            span(price ?: "") {
                textSize = DensityUtil.dpToPx(23)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
            }
        }
    }

    override fun getBackgroundColor(): Int {
        return ColorUtil.getColor(R.color.colorFFEEF5)
    }

    override fun getBackgroundDrawable(): Int {
        return R.drawable.icon_item_spxq_bg
    }

    override fun getCommission(): SpannableStringBuilder {
        val price = when(model) {
            is HotProductDetail -> model.commissionPrice
            is ProductDetailModel -> model.commissionAmount
            else -> ""
        }
        val savePrice = when(model) {
            is HotProductDetail -> ""
            is ProductDetailModel -> model.seckill?.discountPrice ?: ""
            else -> ""
        }
        // Exactly one line is returned: agents see their commission, and everyone else sees the
        // seckill drop in the same color and size.
        return if (UserSessionManager.isAgentRole()) {
            span {
                span("佣金 ¥ ${price ?: ""}") {
                    textSize = DensityUtil.dpToPx(10)
                    textColor = ColorUtil.getColor(R.color.colorFF0069)
                }
            }.also { it.build() }
        } else {
            span {
                span("限时直降 ¥ ${savePrice ?: ""}") {
                    textSize = DensityUtil.dpToPx(10)
                    textColor = ColorUtil.getColor(R.color.colorFF0069)
                }
            }.also { it.build() }
        }
    }

    override fun getCommissionColor(): Int {
        return ColorUtil.getColor(R.color.colorFF0069)
    }

    override fun getTagDrawable(): Int {
        return R.drawable.icon_item_tag_jrbk
    }

    override fun getDesc(): String {
        // Only a ProductDetailModel carrying seckill data can give a non-empty description.
        return when(model) {
            is HotProductDetail -> ""
            is ProductDetailModel -> model.seckill?.desc ?: ""
            else -> ""
        }
    }
}
