/*
 * Holds one home venues card: title, tag image, its item group, and an animation flag.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeVenuesCardUIModel(
    val titleText: String,
    val tagImageUrl: String,
    val itemGroup: HomeVenuesCardGroupUIModel,
    val showAnimation :Boolean
)
