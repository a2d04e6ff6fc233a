/*
 * Holds one coupon record as nullable strings, so any field can be left out when constructing it.
 * The amount and fullAmount fields default to "0" and all the others default to an empty string,
 * so a caller parsing the amounts as numbers gets zero rather than blank text. The Parcelize
 * plugin generates the Parcelable code that lets the record be passed between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * Lint's missing-CREATOR warning is suppressed because Parcelize generates the CREATOR, and Keep
 * stops code shrinking from removing or renaming the class.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class SCSingleCouponResponse(
        val activityId: String? = "",
        val amount: String? = "0",
        val couponId: String? = "",
        val couponNo: String? = "",
        val effectiveType: String? = "",
        val endTime: String? = "",
        val fullAmount: String? = "0",
        val productId: String? = "",
        val scId: String? = "",
        val startTime: String? = "",
        val threshold: String? = "",
        val useEndTime: String? = "",
        val useOrderLimitNum: String? = "",
        val useProductLimitNum: String? = "",
        val useStartTime: String? = "",
        val userLimitNum: String? = ""
) : Parcelable
