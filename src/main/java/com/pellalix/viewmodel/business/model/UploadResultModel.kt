/*
 * Holds a single nullable url string that defaults to empty.
 */
package com.pellalix.viewmodel.business.model

data class UploadResultModel(
    val url: String? = ""
)
