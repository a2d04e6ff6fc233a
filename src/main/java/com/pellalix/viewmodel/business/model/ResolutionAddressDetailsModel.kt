/*
 * Address record holding a name, a phone number, and the province, city and district as both an id
 * and a name; every field defaults to an empty string.
 */
package com.pellalix.viewmodel.business.model

data class ResolutionAddressDetailsModel(
    val phone: String = "",
    val name: String = "",
    val provId: String = "",
    val cityId: String = "",
    val districtId: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val address: String = ""
)
