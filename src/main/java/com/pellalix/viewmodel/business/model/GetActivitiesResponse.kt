/*
 * Parcelable response pairing a non-null list of BrandActivityModel, empty by default, with a
 * nullable title.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetActivitiesResponse(
    val list: List<BrandActivityModel> = emptyList(),
    val title: String? = ""
) : Parcelable
