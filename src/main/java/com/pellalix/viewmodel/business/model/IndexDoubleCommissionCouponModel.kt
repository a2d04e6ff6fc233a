/*
 * Holds a coupon's identifiers and amounts as nullable text, parcelable so it can nest inside an
 * activity entry.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IndexDoubleCommissionCouponModel(
	val activityId: String? = null,
	val amount: String? = null,
	val couponId: String? = null,
	val fullAmount: String? = null
) : Parcelable
