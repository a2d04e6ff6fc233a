/*
 * Wraps the address list in an item field, defaulting to an empty one.
 */
package com.pellalix.viewmodel.business.model

data class AddressListResultModel(
    val item: AddressListModel? = AddressListModel()
)
