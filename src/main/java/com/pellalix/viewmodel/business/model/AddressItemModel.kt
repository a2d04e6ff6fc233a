/*
 * Describes one listed address, nesting its full details and a pcdArr model; isDefault is an Int
 * here but a String in the details.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressItemModel(
    val address: String? = "",
    val details: AddressDetailsModel? = AddressDetailsModel(),
    val isDefault: Int? = 0,
    val name: String? = "",
    val pcdArr: AddressPcdArrModel? = AddressPcdArrModel(),
    val pcdStr: String? = "",
    val phoneMask: String? = "",
    val type: String? = ""
) : Parcelable
