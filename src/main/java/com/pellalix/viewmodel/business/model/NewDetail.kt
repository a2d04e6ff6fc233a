/*
 * Parcelable title and content text pair, both nullable and defaulting to empty strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewDetail(
    val content: String? = "",
    val title: String? = ""
) : Parcelable
