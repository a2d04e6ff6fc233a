/*
 * Parcelable item whose prices, discount and count are all held as strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable but defaults to an empty string when omitted.
 */
@Parcelize
data class RecommendModel(
    val activityId: String? = "",
    val brandLogo: String? = "",
    val discount: String? = "",
    val goodsName: String? = "",
    val imageUrl: String? = "",
    val markedPrice: String? = "",
    val num: String? = "",
    val price: String? = "",
    val productId: String? = ""
) : Parcelable
