/*
 * Holds a category id and name as nullable strings defaulting to empty, parcelable through
 * @Parcelize.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BrandVenueFrontCategory(
    val id: String? = "",
    val name: String? = "",
) : Parcelable
