/*
 * Parcelable item discount state: a flag plus the discount and after-coupon price, kept as
 * nullable strings that default to empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ItemDiscountModel(
        val isItemDiscount: Boolean = false,
        val discount: String? = "",
        val couponAfterPrice: String? = ""
) : Parcelable {}
