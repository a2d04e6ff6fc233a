/*
 * Parcelable, mutable address record; every field is a string defaulting to empty, except
 * isDefault, which defaults to "0".
 */
package com.pellalix.viewmodel.business.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressDetailsBean(
    var id: String = "",
    var name: String = "",
    var phone: String = "",
    var pcdStr: String = "",
    var address: String = "",
    var provId: String = "",
    var cityId: String = "",
    var districtId: String = "",
    var isDefault: String = "0",
) : Parcelable
