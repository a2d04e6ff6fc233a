/*
 * Pairs a coupon group id with its selected GroupCoupon; only the id has a default value.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelectedCoupon(
    val couponGroupId: String = "",
    val selected: GroupCoupon,
) : Parcelable
