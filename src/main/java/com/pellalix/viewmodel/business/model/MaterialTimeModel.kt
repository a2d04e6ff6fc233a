/*
 * Holds one material time record that Gson reads from JSON and that can be passed on as a
 * Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so a JSON key that is missing leaves that property at its
 * default.
 */
@Parcelize
data class MaterialTimeModel(
    @SerializedName("brandNumbers")
    val brandNumbers: String? = "",
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("selected")
    val selected: Int? = 0,
    @SerializedName("startTime")
    val startTime: String? = "",
    @SerializedName("status")
    val status: String? = ""
) : Parcelable
