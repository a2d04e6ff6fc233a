/*
 * Holds a text label with a duration split into day, hour, minute and second parts.
 */
package com.pellalix.viewmodel.business.model

data class CountDownModel(
    val desc: String,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int,

    )
