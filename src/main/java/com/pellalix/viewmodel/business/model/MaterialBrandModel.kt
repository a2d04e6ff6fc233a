/*
 * Holds one brand's fields, parsed by Gson from JSON keys of the same names and parcelable; every
 * field is nullable, so an explicit JSON null replaces its default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MaterialBrandModel(
    @SerializedName("activityId")
    val activityId: String? = "",
    @SerializedName("brandName")
    val brandName: String? = "",
    @SerializedName("logoUrl")
    val logoUrl: String? = "",
    @SerializedName("selected")
    val selected: Int? = 0
) : Parcelable {

}
