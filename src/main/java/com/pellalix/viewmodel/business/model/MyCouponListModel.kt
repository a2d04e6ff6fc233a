/*
 * Wraps a list of coupons as one Parcelable, and the list defaults to empty when none is given.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
class MyCouponListModel(
    val couponList: List<MyCouponModel> = emptyList()
) : Parcelable
