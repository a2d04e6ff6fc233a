/*
 * Parcelable result holding a nullable category list and two strings that default to "0".
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only categoryList is a var, so it alone can be reassigned after construction.
 */
@Parcelize
data class IndexCategoryResultModel(
    var categoryList: List<CategoryModel>? = emptyList(),
    val responseStamp: String? = "0",
    val preCount: String? = "0"
) : Parcelable
