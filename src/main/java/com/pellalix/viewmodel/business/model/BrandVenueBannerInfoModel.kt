/*
 * Carries brand venue banner details for passing through a Parcel.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so an instance can be built with no arguments; banner then starts
 * as an empty list.
 */
@Parcelize
@SuppressLint("ParcelCreator")
data class BrandVenueBannerInfoModel(
    val banner: List<String>? = listOf(),
    val categoryName: String? = "",
    val description: String? = "",
    val poster: String? = "",
    val shopName: String? = ""
) : Parcelable
