/*
 * Describes one brand wall activity, with its optional coupon, time window, product count and
 * label flags, as a Parcelable value.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Flags and counts are nullable strings, so checks compare the text "0" or "1" rather than
 * booleans, and an absent field stays null instead of meaning false.
 */
@Parcelize
data class BrandWallAggregate(
//    活动们ID
    val activityId: String? = null,
    val couponInfo: BrandWallCouponInfo? = null,
    val endTime: String? = null,
//    爆款标签，0非爆款,1爆款
    val hotSale: String? = null,
//    双哥标签，0非双哥,1双哥
    val isDouble: String? = null,
//    预售标签，0非预售，1预售
    val isPreSale: String? = null,
//    首页推荐标签 0否 ，1是
    val isRecommend: String? = null,
//    活动们名字
    val name: String? = null,
//    该活动们的货品数量
    val productNum: String? = null,
    val startTime: String? = null,
//    营销标签
    val marketingTag: String? = null
) : Parcelable
