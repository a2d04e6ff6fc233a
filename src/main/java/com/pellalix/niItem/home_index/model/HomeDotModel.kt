/*
 * Dot entry pairing a type icon, tag image, label and schema URL.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeDotModel(
    val typeImageUrl: String,
    val tagImageUrl: String,
    val typeText: String,
    val schemaUrl: String
)
