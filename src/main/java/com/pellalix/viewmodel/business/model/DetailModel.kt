/*
 * Holds a plain title and content pair; unlike Detail, it is not Parcelable.
 */
package com.pellalix.viewmodel.business.model

data class DetailModel(
    val content: String? = "",
    val title: String? = ""
)
