/*
 * Parcelable set of three nullable strings, each defaulting to an empty string rather than null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BannerConfig(
    val name: String? = "",
    val imageUrl: String? = "",
    val posterUrl: String? = ""
) : Parcelable
