/*
 * Parcelable data class of four optional strings, each defaulting to null when omitted.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The blank line does not detach this annotation; it still applies to the class below.
 */
@SuppressLint("ParcelCreator")

@Parcelize
data class MainMaterialBrand(
    val activityId: String? = null,
    val brandName: String? = null,
    val logoUrl: String? = null,
    val merchantId: String? = null
) : Parcelable
