/*
 * Parcelable holder for background and banner strings, each empty by default yet nullable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IndexBrandActivityActBannerModel(
    val background: String? = "",
    val banner: String? = ""
) : Parcelable
