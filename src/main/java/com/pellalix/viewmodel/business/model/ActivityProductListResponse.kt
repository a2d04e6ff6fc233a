/*
 * Wraps a list of ShopModel entries.
 */
package com.pellalix.viewmodel.business.model

/**
 * Not Parcelable, and an omitted list defaults to empty.
 */
data class ActivityProductListResponse(
    val list: List<ShopModel>? = emptyList(),
)
