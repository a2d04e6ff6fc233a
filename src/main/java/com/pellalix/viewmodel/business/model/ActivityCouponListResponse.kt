/*
 * Parcelable response holding a nullable list of CouponDetail, empty by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityCouponListResponse(
    val couponList: List<CouponDetail>? = emptyList()
) : Parcelable
