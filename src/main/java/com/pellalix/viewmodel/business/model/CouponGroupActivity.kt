/*
 * Packs a coupon group's coupons, activity IDs and total price into one Parcelable, with empty
 * defaults.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CouponGroupActivity(
    val activityId: List<String>? = listOf(),
    val coupon: List<GroupCoupon>? = listOf(),
    val couponGroupId: String? = "",
    val totalPrice: String? = ""
): Parcelable
