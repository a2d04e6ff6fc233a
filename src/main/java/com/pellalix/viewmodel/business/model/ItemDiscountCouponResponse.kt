/*
 * Parcelable holder of two nullable coupon lists, activity and single, which default to null
 * rather than empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ItemDiscountCouponResponse(
        val activityCoupons: List<ActivityItemCouponResponse>? = null,
        val singleCoupons: List<SingleCouponResponse>? = null
) : Parcelable {}
