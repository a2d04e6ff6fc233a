/*
 * Carries coupon and goods-group data, and @Parcelize generates the Parcelable code so instances
 * can travel in an Intent or Bundle.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, and its default is an empty string, null or an empty list.
 */
@Parcelize
data class ConfirmGood (
    val showCoupon: String? = "",
    val couponGroupActivitys:String? = "",
    val minimum: String? = "",
    val useable: String? = "",
    val selectCoupon: GroupCoupon? = null,
    val couponGroupId: String? = "",
    val discountDesc: String? = "",
    val groupCoupon:List<GroupCoupon>? = emptyList(),
    val groupList:List<ConfirmGoodsGroup>? = emptyList()
):Parcelable
