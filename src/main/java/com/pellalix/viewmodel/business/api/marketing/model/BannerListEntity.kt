/*
 * Parcelable holder for a list of banner items.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * BANNER defaults to an empty list but is nullable, so readers must still handle null.
 */
@Keep
@Parcelize
data class BannerListEntity(
    val BANNER: List<BannerItemEntity>? = emptyList()
) : Parcelable
