/*
 * Banner group with a background image and entries, both defaulting to empty; schemaUrl must
 * always be given.
 */
package com.pellalix.niItem.home_index.model

import androidx.annotation.Keep

@Keep
data class HomeBannerUIModel(
    val bgUrl: String = "",
    val itemUIList: List<HomeBannerItemUIModel> = emptyList(),
    val schemaUrl: String
)
