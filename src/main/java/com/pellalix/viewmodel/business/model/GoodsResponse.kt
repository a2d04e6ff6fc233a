/*
 * Models one goods entry as a parcelable data class that carries its flags and times as nullable
 * strings, defaulting to empty text, with an empty sku list by default.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * isSelect is the only mutable property, and it sits in the primary constructor, so it is
 * parcelled and counts in equals and hashCode; toggling it changes equality.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class GoodsResponse(
    val activityId: String? = "",
    val activityProdType: String? = "",
    val brandName: String? = "",
    val brandPreSale: String? = "0",
    val endTime: String? = "",
    val hasCoupon: String? = "",
    val isAdvance: String? = "",
    val isHaitao: String? = "0",
    val isPreSale: String? = "",
    val logoUrl: String? = "",
    val preEndTime: String? = "",
    val skuList: List<SkuResponse>? = emptyList(),
    val startTime: String? = "",

    var isSelect: Boolean = false
) : Parcelable
