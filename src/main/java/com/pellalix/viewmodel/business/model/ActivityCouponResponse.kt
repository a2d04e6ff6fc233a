/*
 * Parcelable response holding a nullable list of CouponInfo, empty by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityCouponResponse(
    val couponList: List<CouponInfo>? = emptyList()
) : Parcelable
