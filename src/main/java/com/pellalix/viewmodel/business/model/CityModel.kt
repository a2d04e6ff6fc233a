/*
 * Pairs a city name with an alpha string, both defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

data class CityModel(val name: String? = "", val alpha: String? = "")
