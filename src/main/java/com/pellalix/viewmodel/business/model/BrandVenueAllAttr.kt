/*
 * Pairs a name with its count, both nullable strings defaulting to empty, so it can be sent
 * through a Parcel.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
data class BrandVenueAllAttr(
    val count: String? = "",
    val name: String? = ""
) : Parcelable
