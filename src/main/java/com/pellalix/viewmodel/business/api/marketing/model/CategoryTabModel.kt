/*
 * Parcelable description of one category tab, pairing its id and title with a route.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Unlike the other entities here, every field is required and non-null.
 */
@Keep
@Parcelize
data class CategoryTabModel(
    val categoryId: String,
    val title: String,
    val routeType: String,
    val route: String
) : Parcelable
