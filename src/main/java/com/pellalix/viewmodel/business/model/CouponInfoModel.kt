/*
 * Holds a coupon's amount and threshold text, parcelable, both defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CouponInfoModel(
    val amount: String? = "", // 券面额
    val fullAmount: String? = "" // 满减信息
) : Parcelable
