/*
 * Parcelable holder for a shared item's price, discount, full-reduce and end-time text; every
 * field is nullable but defaults to an empty value.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareInfoModel(
    val colorSize: String? = "",
    val commissionPrice: String? = "",
    val discountMoney: String? = "",
    val discountRatio: String? = "",
    val endTime: String? = "",
    val fullReduceDesc: List<String>? = emptyList(),
    val fullReduceName: String? = "",
    val markedPrice: String? = "",
    val price: String? = "",
    val shareTitle: String? = "",
) : Parcelable
