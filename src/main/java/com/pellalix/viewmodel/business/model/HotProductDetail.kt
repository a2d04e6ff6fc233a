/*
 * Holds one product's detail data as a Parcelable value that can be passed between Android
 * components. Every field is nullable and has a default, so the object can be built when only some
 * values are known. Prices, flags and counts are stored as strings, and callers parse them.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores only primary-constructor properties, so nested types such as
 * HotMaterial and VMMarking must themselves be parcelable.
 */
@Parcelize
data class HotProductDetail(
    val activityEndTime: String? = "",
    val boNo: String? = "",
    val brandInfo: String? = "",
    val brandLogoUrl: String? = "",
    val brandName: String? = "",
    val brandRecommend: BurstDetailsBrandRecommend? = null,
    val commissionPrice: String? = "",
    val commissionPriceOrg: String? = "",
    val discount: String? = "",
    //到手价
    val discountPrice: String? = "",
    val doubleCommissionAmount: String? = "",
    val hasCoupon: String? = "",
    val imageUrl: String? = "",
    val isDouble: String? = "",
    val isHaitao: String? = "",
    //原价
    val markedPrice: String? = "",
    val material: List<HotMaterial>? = null,
    val materialQuality: String? = "",
    val name: String? = "",
    val outActId: String? = "",
    val price: String? = "",
    val priceOrg: String? = "",
    val productId: String? = "",
    val shareProductName: String? = "",
    //总库存
    val surplusNum: String? = "",
    val videoImageUrl: String? = "",
    val videoMaterial: String? = "",
    var showMarking: String? = "0",
    var marking: VMMarking? = null,
    var platformMerchantsId: String? = "",
    val isPreHot: String? = "",
    val activityStartTime: String? = ""
) : Parcelable
