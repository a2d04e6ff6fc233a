/*
 * Describes one product in an activity, carrying its prices, commissions, stock, timing and
 * display data. Every scalar is kept as a nullable String, including prices, counts and flags, so
 * callers must parse and null-check before doing arithmetic or comparisons.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityProduct(
    val activityId: String? = "",
    val activityStatus: String? = "",
    val addPriceWord: String? = "",
    val artNo: String? = "",
    val brandLogo: String? = "",
    val brandName: String? = "",
    val colorList: ColorList? = null,
    val colorSize: String? = "", // 颜色;尺码
    val commissionAmount: String? = "", // 总佣金
    val commissionPriceOrg: String? = "", // 原币种佣金
    val detailList: List<DetailListItem>? = listOf(),
    val discount: String? = "", // 折扣
    val discountRatio: String? = "",
    val doubleCommissionAmount: String? = "", // 双重佣金
    val endTime: String? = "", // 到期时间
    val fullReduceName: String? = "",
    val goodsName: String? = "",
    val goodsOrgiinPrice: String? = "", // 原商品价
    val goodsPrice: String? = "", // 现商品价
    val imageUrl: String? = "",
    val imageUrlArray: List<String>? = listOf(),
    val imgMaterial: String? = "",
    val isDouble: String? = "", // 是否双重佣金
    val isHaitao: String? = "", // 是否海淘
    val markedPrice: String? = "", // 标签价
    val materialQuality: String? = "",
    val newDetailList: List<NewDetailListItem>? = listOf(),
    val num: String? = "",
    val price: String? = "", // 售价
    val priceOrg: String? = "", // 原币种售价
    val productId: String? = "",
    val proxyCommisionPrice: String? = "",
    val shareProductName: String? = "",
    val shareTitle: String? = "",
    val sizeList: List<SizeListItem>? = listOf(),
    val startTime: String? = "",
    val status: String? = "",
    val totalSurplusNum: String? = ""
) : Parcelable
