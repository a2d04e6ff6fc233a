/*
 * Holds a nullable title and content, each defaulting to an empty string, and can be passed as a
 * Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class Detail(
    val content: String? = "",
    val title: String? = ""
) : Parcelable
