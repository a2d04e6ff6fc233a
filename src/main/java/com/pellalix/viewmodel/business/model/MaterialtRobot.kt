/*
 * Holds an activity id, boNo and product id as one Parcelable value, with every field optional and
 * empty by default.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class MaterialtRobot(
    val activityId: String? = "",
    val boNo: String? = "",
    val productId: String? = ""
): Parcelable
