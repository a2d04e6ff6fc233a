/*
 * Builds the styled price, discount and commission texts, plus colours, background and tag icon,
 * for a product detail header under the normal theme. The model is untyped. Each getter checks
 * whether it is a HotProductDetail or a ProductDetailModel and reads that type's own field,
 * falling back to an empty string or null for any other value. The getters share no state besides
 * the model, so they can be called in any order.
 */
package com.pellalix.niItem.product_detail.theme.normal

import android.text.SpannableStringBuilder
import app.session.UserSessionManager
import app.ui.buttonstyle.ProductTheme
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.R
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import me.gujun.android.span.span
import app.util2.isAfterNow
import app.util2.isOne

/**
 * The class is open, so subclasses may override single getters and keep the rest.
 */
open class NormalTheme(val model: Any?) : ProductTheme {
    /**
     * Shows the struck-through market price and an optional discount. For example, a market price
     * of "99" and a discount of "8.5" give "¥ 99" crossed out, two spaces, then "8.5折".
     */
    override fun getDiscount(): SpannableStringBuilder {

        //市场价
        val marketPrice = when (model) {
            is HotProductDetail -> {
                model.markedPrice
            }
            is ProductDetailModel -> {
                model.markedPrice
            }
            else -> {
                ""
            }
        }

        //折扣
        val discount = when (model) {
            is HotProductDetail -> {
                model.discount
            }
            is ProductDetailModel -> {
                // The two model types name the discount field differently; any other model gives
                // null, so only the struck price is shown.
                model.discountRatio
            }
            else -> {
                null
            }
        }

        return span {
            // The elvis fallback keeps a null field from being printed as the word "null" inside
            // the template.
            span("¥ ${marketPrice ?: ""}") {
                textSize = DensityUtil.dpToPx(10)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                textDecorationLine = "line-through"
            }
            // A null or empty discount drops both the spacer and the 折 suffix.
            if (!discount.isNullOrEmpty()) {
                span("  ")
                span("${discount}折") {
                    textSize = DensityUtil.dpToPx(10)
                    textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                }
            }
        }.also { it.build() }
    }

    /**
     * The currency sign is drawn smaller than the amount. With an unrecognised model only "¥"
     * appears.
     */
    override fun getPrice(): SpannableStringBuilder {

        //活动价
        val activityPrice = when (model) {
            is HotProductDetail -> {
                model.price
            }
            is ProductDetailModel -> {
                model.price
            }
            else -> {
                ""
            }
        }

        return span {
            span("¥") {
                textSize = DensityUtil.dpToPx(15)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
            }
            span(activityPrice ?: "") {
                textSize = DensityUtil.dpToPx(23)
                textColor = ColorUtil.getColor(R.color.colorFFFFFF)
            }
        }
    }

    override fun getTextColor(): Int {
        //文字颜色
        return ColorUtil.getColor(R.color.colorFFEAE9)
    }

    override fun getBackgroundRes(): Int {
        //背景图片
        return R.drawable.bg_item_detail_pic_spxq
    }

    override fun getCommission(): SpannableStringBuilder {

        // The double flag, base commission and extra commission are read together because the
        // agent text below combines them.
        val doubleStatus = when (model) {
            is HotProductDetail -> {
                model.isDouble
            }
            is ProductDetailModel -> {
                model.isDouble
            }
            else -> {
                ""
            }
        }

        val doubleAmount = when (model) {
            is HotProductDetail -> {
                model.commissionPrice
            }
            is ProductDetailModel -> {
                model.commissionAmount
            }
            else -> {
                ""
            }
        }

        val doubleCommission = when (model) {
            is HotProductDetail -> {
                model.doubleCommissionAmount
            }
            is ProductDetailModel -> {
                model.doubleCommissionAmount
            }
            else -> {
                ""
            }
        }

        //省多少
        val savePrice = when (model) {
            is HotProductDetail -> {
                ""
            }
            is ProductDetailModel -> {
                // Only ProductDetailModel carries a saving, so for HotProductDetail the non-agent
                // text becomes "立省 ¥ " with no amount.
                model.savePrice
            }
            else -> {
                ""
            }
        }

        // Agents see commission and other users see the saving. For example, if isOne() holds for
        // the flag, with a base of 5 and an extra of 3, the text is "佣 ¥ 5+3" in white. Otherwise
        // it is "佣金 ¥ 5" in colorC82519.
        return if (UserSessionManager.isAgentRole()) {//代理展示佣金
            //是否翻倍
            if (doubleStatus.isOne()) {
                span {
                    span("佣 ¥ ${doubleAmount ?: ""}+${doubleCommission ?: ""}") {
                        textSize = DensityUtil.dpToPx(10)
                        textColor = ColorUtil.getColor(R.color.colorFFFFFF)
                    }
                }.also { it.build() }
            } else {
                span {
                    span("佣金 ¥ ${doubleAmount ?: ""}") {
                        textSize = DensityUtil.dpToPx(10)
                        textColor = ColorUtil.getColor(R.color.colorC82519)
                    }
                }.also { it.build() }
            }
        } else {
            span {
                span("立省 ¥ ${savePrice ?: ""}") {
                    textSize = DensityUtil.dpToPx(10)
                    textColor = ColorUtil.getColor(R.color.colorC82519)
                }
            }.also { it.build() }
        }
    }

    override fun getPriceColor(): Int {
        //活动价字体颜色
        return ColorUtil.getColor(R.color.colorC82519)
    }

    override fun getTagIcon(): Int {
        val startTime = when (model) {
            is HotProductDetail -> {
                model.activityStartTime
            }
            is ProductDetailModel -> {
                model.startTime
            }
            else -> {
                ""
            }
        }

        // Each model type names its start time differently. The icon_item_tag_jxyg icon is chosen
        // when isAfterNow() is true for it, and icon_item_tag_xsth otherwise.
        return if (startTime.isAfterNow()) R.drawable.icon_item_tag_jxyg else R.drawable.icon_item_tag_xsth
    }

    override fun getTagText(): String {
        // This theme has no tag text, so an empty string is returned.
        return ""
    }
}
