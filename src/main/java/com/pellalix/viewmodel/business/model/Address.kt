/*
 * Parcelable address record whose thirteen fields are all nullable strings defaulting to empty, so
 * an absent value may show up as either null or empty text.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel read and write code from the constructor properties, including flags
 * such as isDefault, which are kept as strings.
 */
@Parcelize
data class Address(
        val address: String? = "",
        val agentAddressId: String? = "",
        val cityId: String? = "",
        val cityName: String? = "",
        val districtId: String? = "",
        val districtName: String? = "",
        val isDefault: String? = "",
        val maskPhone: String? = "",
        val name: String? = "",
        val phone: String? = "",
        val provId: String? = "",
        val provName: String? = "",
        val type: String? = ""
): Parcelable
