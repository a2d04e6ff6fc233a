/*
 * Models one group coupon as a parcelable data class whose amounts, ratio, ids and times are all
 * nullable strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * isSelect is non-null text here, unlike the Boolean selection flag on GoodsResponse.
 */
@Parcelize
data class GroupCoupon(
    val name: String? = "",
    val type: String? = "",
    val amount: String? = "",
    val totalAmount: String? = "",
    val fixRatio: String? = "",
    val couponInstanceId: String? = "",
    val couponId: String? = "",
    val effectiveStartTime: String? = "",
    val effectiveEndTime: String? = "",
    val topTitle: String? = "",
    val brandNames: String? = "",
    val isSelect: String = ""

) : Parcelable
