/*
 * Groups a product list under a topic and tag URL, with a transfer flag that defaults to false.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so readers must handle null despite the non-null defaults.
 */
@Keep
@Parcelize
data class GriddingItemEntity(
    val productList: List<GriddingProductEntity>? = emptyList(),
    val tagUrl: String? = "",
    val topic: String? = "",
    val transfer: Boolean? = false
): Parcelable
