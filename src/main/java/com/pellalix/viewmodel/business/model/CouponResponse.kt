/*
 * Carries one coupon's IDs, amounts, validity dates and claim limit as nullable strings,
 * parcelable between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@SuppressLint("ParcelCreator")
data class CouponResponse(
    val activityId: String? = "", // 活动ID
    val amount: String? = "0", // 优惠金额
    val couponGroupId: String? = "", // 券组ID
    val couponId: String? = "",//优惠券的ID
    val effectiveEndTime: String? = "",// 优惠券的结束日期
    val effectiveStartTime: String? = "", // 优惠券的开始日期
    val fullAmount: String? = "0", // 满减金额
    val perLimitNum: String? = "" // 领取次数
) : Parcelable
