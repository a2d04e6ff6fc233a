/*
 * Holds one address record as nullable strings, all defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation, so instances can be passed through Bundles.
 */
@Parcelize
data class AddressDetailsModel(
    val address: String? = "",
    val cityId: String? = "",
    val districtId: String? = "",
    val id: String? = "",
    val isDefault: String? = "",
    val name: String? = "",
    val pcdStr: String? = "",
    val phone: String? = "",
    val provId: String? = "",
    val type: String? = ""
) : Parcelable
