/*
 * Two nullable maps that default to empty, so a no-argument instance holds no nulls.
 */
package com.pellalix.viewmodel.business.model

/**
 * The cities map nests two string keys before reaching a CityModel.
 */
data class AreaItemModel(
    val provinces: Map<String, String>? = mapOf(),
    val cities: Map<String, Map<String, CityModel>>? = mapOf(),
)
