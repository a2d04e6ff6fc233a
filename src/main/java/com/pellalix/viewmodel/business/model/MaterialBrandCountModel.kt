/*
 * Carries three integer counts, hot, today and tommorow, as a Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * SerializedName ties each property to the same-named JSON key for Gson, and each count defaults
 * to 0.
 */
@Parcelize
data class MaterialBrandCountModel (
    @SerializedName("hot")
    val hot:Int?=0,
    @SerializedName("today")
    val today:Int?=0,
    @SerializedName("tommorow")
    val tommorow:Int?=0
):Parcelable
