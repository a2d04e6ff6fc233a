/*
 * Holds one brand tag's id, name and type; each field is nullable and defaults to an empty string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandTagModel(
    val tagId:String?="",
    val tagName:String?="",
    val type:String?=""

): Parcelable
