/*
 * Parcelable tag record of id, name and type, each nullable and defaulting to empty text.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TagModel(
    val tagId: String? = "",
    val tagName: String? = "",
    val type: String? = ""
) : Parcelable
