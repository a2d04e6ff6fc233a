/*
 * Holds one coupon's fields as nullable strings that default to null, so amounts, counts, limits
 * and times stay unparsed text that callers must convert and null-check.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, including its CREATOR, which is why the lint check is
 * suppressed, and Keep stops shrinking from removing the class.
 */
@SuppressLint("ParcelCreator")
@Parcelize
@Keep
data class ActivityItemCouponResponse(
    val activityId: String? = null,
    val amount: String? = null,
    val brandNames: String? = null,
    val couponId: String? = null,
    val couponNum: String? = null,
    val effectiveEndTime: String? = null,
    val effectiveStartTime: String? = null,
    val leftTitle: String? = null,
    val perLimitNum: String? = null,
    val status: String? = null,
    val topTitle: String? = null,
    val totalAmount: String? = null,
    val totalAmountRemark: String? = null
): Parcelable
