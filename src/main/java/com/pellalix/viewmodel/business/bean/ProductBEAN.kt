/*
 * Converts a ProductDetailModel or a HotProductDetail into the ProductTitleBean and
 * ProductHeadBean classes, normalising the values on the way. Null text becomes an empty string,
 * and string flags are read through isTrue. Stock text is parsed to an Int, with 0 when it can't
 * be parsed. The caller's isBRole decides whether commission text is built for the head bean. The
 * detail title instead asks UserSessionManager for the agent role. Hot-product beans set isFromHot
 * and always report no pre-sale, seckill or item discount.
 */
package com.pellalix.viewmodel.business.bean

import app.session.UserSessionManager
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.SecKillModel

/**
 * Welfare text appears only when the session user has the agent role and isDouble is truthy;
 * otherwise it is empty even if limitedWelfare is set.
 */
fun ProductDetailModel.getProductTitleBean(): ProductTitleBean {
    val showAgentMarketingLabel =
        if (UserSessionManager.isAgentRole()) isDouble.isTrue() else false
    val limitedWelfare =
        if (showAgentMarketingLabel) (this.limitedWelfare ?: "") else ""
    return ProductTitleBean(
        name = name ?: "",
        tags = itemTagList ?: emptyList(),
        isHaiTao = isHaitao.isTrue(),
        materialQuality = materialQuality ?: "",
        isFromHot = false,
        welfare = limitedWelfare,
        showMarking = showMarking,
        marking = marking,
    )
}

/**
 * The match is exact and case-sensitive: "1" and "true" give true, while "TRUE", "0", null and ""
 * give false.
 */
fun String?.isTrue(): Boolean {
    if (this.isNullOrEmpty()) return false
    return this == "1" || this == "true"
}

fun ProductDetailModel.getProductHeadBean(isBRole: Boolean): ProductHeadBean {
    val showPrice = price ?: ""
    val oldPrice = markedPrice ?: ""
    val showMemberLabel: Boolean
    val showProfitPrice: String
    if (isBRole) {
        val isDouble = isDouble.isTrue()
        // With commissionAmount "5", isDouble "1" and doubleCommissionAmount "2", this gives "佣 ¥
        // 5+2". With isDouble "0" it gives "佣金 ¥ 5", and with an empty commissionAmount it gives
        // "".
        showProfitPrice = when {
            !commissionAmount.isNullOrEmpty() -> {
                // The branch condition already rejected null, so the non-null assertion here can't
                // throw.
                val defaultCommissionAmount = commissionAmount!!
                when {
                    isDouble && !doubleCommissionAmount.isNullOrEmpty() -> "佣 ¥ $defaultCommissionAmount+${doubleCommissionAmount}"
                    else -> "佣金 ¥ $defaultCommissionAmount"
                }
            }
            else -> ""
        }
        showMemberLabel = isDouble
    } else {
        // Roles other than B show savePrice in saveText and never get the double-commission label.
        showProfitPrice = savePrice ?: ""
        showMemberLabel = false
    }
    // toInt rejects text such as "12.5" or "abc" with an exception, which is caught here and
    // turned into 0 stock.
    val residueStock = try {
        totalSurplusNum?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
    // "8.5" becomes "8.5折", and null or empty becomes "".
    val vipDiscounts = discountRatio.let {
        if (it.isNullOrEmpty()) "" else (it + "折")
    }

    // A seckill product reads its time window from the seckill object, so a null seckill gives ""
    // even when the model's own startTime is set.
    val beginTime = if (isSelKill()) {
        seckill?.startTime ?: ""
    } else {
        startTime ?: ""
    }
    val endTime = if (isSelKill()) {
        seckill?.endTime ?: ""
    } else {
        endTime ?: ""
    }
    // The array is passed through as it is; only null is replaced by an empty list.
    val productIcon =this.imageUrlArray?: listOf()

    val isPreSell = isPreSale.isTrue()
    val videoCover = videoImageUrl ?: ""
    val videoUrl = videoMaterial ?: ""
    val merchantId = platformMerchantsId ?: ""
    return ProductHeadBean(
        imageUrlArray = productIcon,
        totalSurplusNum = residueStock,
        price = showPrice,
        markedPrice = oldPrice,
        saveText = showProfitPrice,
        startTime = beginTime,
        endTime = endTime,
        discountRatio = vipDiscounts,
        isPreSale = isPreSell,
        isDoubleCommission = showMemberLabel,
        videoCover = videoCover,
        videoUrl = videoUrl,
        platformMerchantsNo = merchantId,
        isSelKill = isSelKill(),
        isItemDiscount = isItemDiscount(),
    )
}

fun HotProductDetail.getProductTitleBean(): ProductTitleBean {
    return ProductTitleBean(
        name = name ?: "",
        tags = emptyList(),
        isHaiTao = isHaitao.isTrue(),
        materialQuality = materialQuality ?: "",
        isFromHot = true,
        welfare = "",
        showMarking = showMarking,
        marking = marking,
    )
}

fun HotProductDetail.getProductHeadBean(isBRole: Boolean): ProductHeadBean {
    val showPrice = price ?: ""
    val oldPrice = markedPrice ?: ""
    val showProfitPrice: String
    val showAgentMarketingLabel: Boolean
    if (isBRole) {
        showAgentMarketingLabel = isDouble.isTrue()
        showProfitPrice = when {
            !commissionPrice.isNullOrEmpty() -> {
                // The branch condition already rejected null, so the non-null assertion here can't
                // throw.
                val defaultCommissionAmount = commissionPrice!!
                when {
                    showAgentMarketingLabel && !doubleCommissionAmount.isNullOrEmpty() -> "佣 ¥ $defaultCommissionAmount+${doubleCommissionAmount}"
                    else -> "佣金 ¥ $defaultCommissionAmount"
                }
            }
            else -> ""
        }
    } else {
        showAgentMarketingLabel = false
        // Unlike the detail mapping, roles other than B get an empty saveText here, because no
        // save price is used.
        showProfitPrice = ""
    }

    val residueStock = try {
        surplusNum?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
    // imageUrl holds a comma-separated list of image addresses
    val imageList = arrayListOf<String>()
    if (!imageUrl.isNullOrEmpty()) {
        // "a.jpg,b.jpg" gives two entries. The parts aren't trimmed, so spaces are kept, and a
        // trailing comma adds an empty entry.
        imageList.addAll(imageUrl!!.split(","))
    }
    val vipDiscounts = discount.let {
        if (it.isNullOrEmpty()) "" else (it + "折")
    }
    // The check is an exact match on "1" rather than a call to isTrue, so "true" leaves the start
    // time empty.
    val beginTime = if ("1" == isPreHot) {
        activityStartTime ?: ""
    } else {
        ""
    }

    val endTime = activityEndTime ?: ""
    val isPreSell = false
    val videoCover = videoImageUrl ?: ""
    val videoUrl = videoMaterial ?: ""
    val merchantId = platformMerchantsId ?: ""
    return ProductHeadBean(
        imageUrlArray = imageList,
        totalSurplusNum = residueStock,
        price = showPrice,
        markedPrice = oldPrice,
        saveText = showProfitPrice,
        startTime = beginTime,
        endTime = endTime,
        discountRatio = vipDiscounts,
        isPreSale = isPreSell,
        isDoubleCommission = showAgentMarketingLabel,
        videoCover = videoCover,
        videoUrl = videoUrl,
        platformMerchantsNo = merchantId,
        isSelKill =false,
        isItemDiscount =false,
    )
}
