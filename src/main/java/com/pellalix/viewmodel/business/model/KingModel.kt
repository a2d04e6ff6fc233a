/*
 * Parcelable model of three non-null strings, each defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so equality compares references.
 */
@Parcelize
class KingModel(
    val imageUrl: String = "",
    val posterUrl: String = "",
    val name: String = ""
) : Parcelable
