/*
 * Holds the address list, defaulting to an empty list rather than null.
 */
package com.pellalix.viewmodel.business.model

data class AddressListModel(
    val list: List<AddressItemModel>? = listOf()
)
