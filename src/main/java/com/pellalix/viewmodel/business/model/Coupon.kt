/*
 * Parcelable coupon record whose amount, id, full amount and type are nullable strings defaulting
 * to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Coupon(
    val amount: String? = "",
    val couponId: String? = "",
    val fullAmount: String? = "",
    val type: String? = ""
) : Parcelable
