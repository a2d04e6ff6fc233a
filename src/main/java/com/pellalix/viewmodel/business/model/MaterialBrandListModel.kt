/*
 * Wraps a Gson-parsed list of brands so it can be passed as a Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MaterialBrandListModel(
    @SerializedName("brandList")
    val brandList: List<MaterialBrandModel>? = listOf()
) : Parcelable
