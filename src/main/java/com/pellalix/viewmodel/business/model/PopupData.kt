/*
 * Holds one popup's settings as nullable strings. Each defaults to an empty string, so a caller
 * can omit any argument without getting null.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Parcelize generates the Parcelable code from these constructor properties, so the object can be
 * passed in a Bundle or Intent.
 */
@Parcelize
data class PopupData(
    val activityId: String? = "",
    val categoryId: String? = "",
    val endTime: String? = "",
    val frequence: String? = "",
    val imageUrl: String? = "",
    val jumpTarget: String? = "",
    val jumpType: String? = "",
    val name: String? = "",
    val popId: String? = "",
    val receiveUser: String? = "",
    val receiveUserValue: String? = "",
    val startTime: String? = "",
    val exType:String?=""

) : Parcelable
