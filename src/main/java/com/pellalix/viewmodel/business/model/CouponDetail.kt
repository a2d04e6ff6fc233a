/*
 * Holds one coupon's details, including amounts, counts and effective times, all as nullable
 * strings that default to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and CREATOR from the constructor properties only.
 */
@Parcelize
data class CouponDetail(
    val activityId: String? = "",
    val amount: String? = "",
    val brandNames: String? = "",
    val couponId: String? = "",
    val couponNum: String? = "",
    val effectiveEndTime: String? = "",
    val effectiveStartTime: String? = "",
    val leftTitle: String? = "",
    val perLimitNum: String? = "",
    val status: String? = "",
    val topTitle: String? = "",
    val totalAmount: String? = "",
    val totalAmountRemark: String? = ""
) : Parcelable
