/*
 * Holds brand venue summary values such as times, prices and discount, all as nullable strings
 * that default to empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code, so lint's missing-CREATOR warning is suppressed.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class BrandVenueAggregateInfo(
    val activityCount: String? = "",
    val brandLogo: String? = "",
    val brandName: String? = "",
    val endTime: String? = "",
    val highDiscount: String? = "",
    val lowPrice: String? = "",
    val shareBackgroundImg: String? = "",
    val startTime: String? = ""
) : Parcelable
