/*
 * Immutable display values for one item on a home venues card; @Keep preserves it through code
 * shrinking.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeVenuesCardItemUIModel(
    val itemImageUrl: String,
    val itemBadgeUrl: String,
    val itemPrice: String,
    val brandName: String,
    val schemaUrl : String,
    val productId : String,
    val topic : String
)
