/*
 * Parcelable data class with mutable frontCategoryName, productCount and frontCategoryId strings
 * plus a Spec list.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(
    var frontCategoryName: String? = "",
    var productCount: String? = "",
    var frontCategoryId: String? = "",
    var specs: List<Spec>? = emptyList()
):Parcelable
