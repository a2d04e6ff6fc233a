package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** One property of a product's features, such as its material. */
@Parcelize
data class ProductProp(
    val name: String? = "",
    val value: String? = ""
) : Parcelable
