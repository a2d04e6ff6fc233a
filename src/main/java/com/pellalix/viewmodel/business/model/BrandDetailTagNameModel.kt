/*
 * Parcelable wrapper for a single activity tag, read from the JSON key activityTag.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Defaults to an empty string but still accepts null.
 */
@Parcelize
data class BrandDetailTagNameModel(@field:SerializedName("activityTag") val activityTag: String? = "") : Parcelable
