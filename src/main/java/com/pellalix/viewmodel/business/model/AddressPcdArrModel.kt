/*
 * Parcelable holder for a province, city and district triple, each nullable and defaulting to an
 * empty string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressPcdArrModel(
        val city: String? = "",
        val district: String? = "",
        val prov: String? = ""
) : Parcelable
