/*
 * Pairs a BrandWallModel with an Int type, an optional BrandWallAggregate that defaults to null,
 * and start and end flags for that aggregate.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class DelegateMultiBrandWallModel(
    val type: Int,
    val brandWallModel: BrandWallModel,
    val brandWallAggregate: BrandWallAggregate? = null,
    val brandWallAggregateStart: Boolean,
    val brandWallAggregateEnd: Boolean
) : Parcelable
