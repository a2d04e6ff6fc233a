/*
 * Holds a goods group as a response model that adds activityType and holds CouponResponse and
 * GoodsResponse lists, and couponGroupId, mutiActivity and selectedCouponId default to "0".
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
@Keep
data class GoodsGroupResponse(
    val activityIds: List<String>? = emptyList(),
    val couponDesc: String? = "",
    val activityType: String? = "",
    val couponGroupId: String? = "0",
    val couponTypeName: String? = "",
    val coupons: List<CouponResponse>? = emptyList(),
    val goodsList: List<GoodsResponse>? = emptyList(),
    val mutiActivity: String? = "0",
    val selectedCouponId: String? = "0",
    val show: String? = ""
) : Parcelable
