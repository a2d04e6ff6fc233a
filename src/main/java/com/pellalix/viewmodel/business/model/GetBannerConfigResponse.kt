/*
 * Parcelable response holding optional popup BannerConfig entries, which default to null rather
 * than empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetBannerConfigResponse(
    val popup: List<BannerConfig>? = null
) : Parcelable
