/*
 * Plain data class pairing an integer status with a message string.
 */
package com.pellalix.viewmodel.business.model

/**
 * It does not implement Parcelable, so it cannot go into a Bundle as a parcel.
 */
data class JsShareResponse(
    val status: Int,
    val msg: String
)
