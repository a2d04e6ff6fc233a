/*
 * Carries banner and poster image URLs, a key and a string show flag.
 */
package com.pellalix.viewmodel.business.model

data class FullReduceBannerModel(
    val bannerImageUrl: String,
    val isShow: String,
    val key: String,
    val posterImageUrl: String
)
