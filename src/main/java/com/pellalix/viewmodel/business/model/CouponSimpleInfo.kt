/*
 * Carries a coupon's amount, id, full amount and type as nullable strings that default to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class CouponSimpleInfo(
    val amount: String? = "",
    val couponId: String? = "",
    val fullAmount: String? = "",
    val type: String? = ""
) : Parcelable
