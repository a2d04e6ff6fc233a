/*
 * Parcelable holder of four nullable String fields, each defaulting to an empty string rather than
 * null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Size (
    val buyMaxNum: String? = "",
    val name: String? = "",
    val productSkuId: String? = "",
    val surplusNum: String? = ""
    ) :Parcelable
