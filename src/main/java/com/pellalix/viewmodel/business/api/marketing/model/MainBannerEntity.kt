/*
 * Parcelable banner payload with a background URL, a list of ActivityEntity items and a route, all
 * nullable with empty defaults.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class MainBannerEntity(
    val bgUrl: String? = "",
    val list: List<ActivityEntity>? = emptyList(),
    val route: String? = ""
):  Parcelable
