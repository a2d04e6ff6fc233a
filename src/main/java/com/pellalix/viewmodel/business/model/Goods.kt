package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 品牌策略
 */
@Parcelize
data class Goods(
    val activityId: String? = "",
    val brandName: String? = "",
    val brandPreSale: String? = "",
    val campaign: Campaign? = null,// 品牌策略活动信息
    val endTime: String? = "",
    val hasCoupon: String? = "",// 是否有优惠券
    val isHaitao: String? = "",// 是否为海淘
    val isPreSale: String? = "",// 是否有预售活动
    val logoUrl: String? = "",// 品牌Logo URL
    val preEndTime: String? = "",// 预售结束时间
    val skuList: List<Sku>? = listOf(),
    val startTime: String? = "",
    val festivalFlag: FestivalFlag? = null,
    override var isSelected: Boolean = false
) : Parcelable, Selected
