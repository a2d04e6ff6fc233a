/*
 * Parcelable holder of three nullable link strings for an item: h5_short_url, h5_url and url, each
 * defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ItemResponse(
        val h5_short_url: String? = "",
        val h5_url: String? = "",
        val url: String? = ""
) : Parcelable {}
