/*
 * Carries one coupon's amount, counts, limits, titles and validity window, all as nullable strings
 * that default to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CouponInfo(
    val amount: String? = "",//优惠券的面额
    val brandNames: String? = "",
    val couponId: String? = "",
    val couponNum: String? = "",//总数量
    val effectiveEndTime: String? = "",
    val effectiveStartTime: String? = "",
    val leftTitle: String? = "",
    val perLimitNum: String? = "",//领取次数
    val status: String? = "",
    val topTitle: String? = "",
    val totalAmount: String? = "",
    val totalAmountRemark: String? = ""
) : Parcelable
