/*
 * Carries a coupon's id, amount and full amount as nullable strings that default to empty,
 * parcelable between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SimpleCouponInfo(val amount:String?="",val couponId:String?="",val fullAmount:String?=""):Parcelable
