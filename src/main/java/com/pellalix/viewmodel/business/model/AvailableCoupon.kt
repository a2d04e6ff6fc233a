/*
 * Parcelable set of three coupon identifier strings, each defaulting to empty, so it can be passed
 * in an Intent or Bundle.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AvailableCoupon(
    val couponGroupId: String = "",
    val couponInstanceId: String = "",
    val couponApiId: String = "",
) : Parcelable
