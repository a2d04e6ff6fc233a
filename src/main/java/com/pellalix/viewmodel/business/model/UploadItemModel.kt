/*
 * Holds a nullable list of URL pairs that is empty by default.
 */
package com.pellalix.viewmodel.business.model

data class UploadItemModel(
    val urls: List<UploadUrlModel>? = emptyList()
)
