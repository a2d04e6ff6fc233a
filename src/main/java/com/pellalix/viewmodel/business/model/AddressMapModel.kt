/*
 * Pairs a non-null string key with a value, both defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

data class AddressMapModel(
    val key: String = "",
    val value: String = ""
)
