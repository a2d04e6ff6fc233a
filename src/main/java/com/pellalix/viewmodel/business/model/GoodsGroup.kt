/*
 * Carries one group of goods with its coupon and activity fields as a Parcelable value that can be
 * passed between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoodsGroup(
    val activityIds: List<String>? = emptyList(),
    val couponDesc: String? = "",
    val couponGroupId: String? = "",
    val couponTypeName: String? = "",
    val coupons: List<SimpleCouponInfo>? = emptyList(),
    val goodsList: List<Goods>? = emptyList(),
    val mutiActivity: String? = "",
    val myCoupons: List<SimpleCouponInfo>? = emptyList(),
    val selectedCouponId: String? = "",
    val show: String? = "",
) : Parcelable
