/*
 * Plain brand id and name pair, not Parcelable, both defaulting empty.
 */
package com.pellalix.viewmodel.business.model

data class BrandModel(
        val id: String? = "",
        val name: String? = ""
)
