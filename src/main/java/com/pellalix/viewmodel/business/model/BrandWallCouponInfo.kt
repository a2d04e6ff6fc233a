/*
 * Carries the coupon attached to a brand wall activity, made Parcelable for Android parcels.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Amounts are strings, so any arithmetic must first parse them and handle null or malformed text.
 */
@Parcelize
data class BrandWallCouponInfo(
    val activityId: String? = null,
//    满减金额
    val amount: String? = null,
    val couponId: String? = null,
//    满多少可减
    val fullAmount: String? = null
) : Parcelable
