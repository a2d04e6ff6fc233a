/*
 * Parcelable response of an optional BrandActivityModel list and an optional BannerInfo, both
 * defaulting to null rather than empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class IndexActivityAggregateResponse(
    val activityList: List<BrandActivityModel>? = null,
    val bannerInfo: BannerInfo? = null
) : Parcelable
