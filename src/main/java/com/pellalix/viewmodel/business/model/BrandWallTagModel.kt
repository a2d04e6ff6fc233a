/*
 * Parcelable pair of an integer type and a text, serialised by the Parcelize plugin.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandWallTagModel(
        val type: Int,
        val text: String
) : Parcelable
