/*
 * Pairs a real_url with an encrypt_url; both are nullable and default to empty.
 */
package com.pellalix.viewmodel.business.model

data class UploadUrlModel(
    val real_url: String? = "",
    val encrypt_url: String? = ""
)
