/*
 * Carries one coupon's data as a Parcelable data class so it can be put into a Parcel and passed
 * between Android components. Every field is a nullable String that defaults to null, so an
 * instance can be built with any subset of fields.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class SingleCouponResponse(

    val amount: String? = null,
    val brandNames: String? = null,
    val couponId: String? = null,
    val couponNo: String? = null,
    val couponNum: String? = null,
    val effectiveEndTime: String? = null,
    val effectiveStartTime: String? = null,
    val effectiveType: String? = null,
    val endTime: String? = null,
    val leftTitle: String? = null,
    val productId: String? = null,
    val scId: String? = null,
    val startTime: String? = null,
    val status: String? = null,
    val threshold: String? = null,
    val topTitle: String? = null,
    val totalAmount: String? = null,
    val totalAmountRemark: String? = null,
    val useEndTime: String? = null,
    val useOrderLimitNum: String? = null,
    val useProductLimitNum: String? = null,
    val useStartTime: String? = null,
    val userLimitNum: String? = null

) : Parcelable
