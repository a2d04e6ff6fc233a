/*
 * Holds address details in a nullable field; leaving out the argument gives empty details, not
 * null.
 */
package com.pellalix.viewmodel.business.model

data class ResolutionAddressModel(
    val address: ResolutionAddressDetailsModel ? = ResolutionAddressDetailsModel()
)
