/*
 * Wraps a single address model in a nullable field whose default is a new empty instance rather
 * than null.
 */
package com.pellalix.viewmodel.business.model

data class ResolutionAddressItemModel(
    val item: ResolutionAddressModel? = ResolutionAddressModel()
)
