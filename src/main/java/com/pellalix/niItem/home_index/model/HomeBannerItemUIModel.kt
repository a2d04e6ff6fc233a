/*
 * Banner entry holding image, brand logo, tag text and schema URL.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeBannerItemUIModel(
    val itemUrl: String,
    val brandLogoUrl: String,
    val tagText: String,
    val schemaUrl: String
)
