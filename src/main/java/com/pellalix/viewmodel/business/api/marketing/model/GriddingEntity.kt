/*
 * Wraps a nullable list of lists of GriddingItemEntity, empty by default.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
@Parcelize
data class GriddingEntity(
    val list: List<List<GriddingItemEntity>>? = emptyList(),
) : Parcelable
