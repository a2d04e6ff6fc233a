/*
 * Wraps one nullable color name, defaulting to null, made Parcelable by @Parcelize.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ColorList(
        val name: String? = null
) : Parcelable
