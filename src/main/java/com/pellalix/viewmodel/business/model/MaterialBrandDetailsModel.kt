/*
 * Wraps a single brand detail, read from the JSON key brandDetail, as a Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * brandDetail defaults to a BrandDetailModel built with no arguments rather than to null.
 */
@Parcelize
data class MaterialBrandDetailsModel(@SerializedName("brandDetail")
val brandDetail: BrandDetailModel?=BrandDetailModel()) :Parcelable
