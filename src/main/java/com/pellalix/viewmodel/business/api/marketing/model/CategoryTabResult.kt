/*
 * Parcelable wrapper holding a list of category tabs.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The list defaults to empty yet still accepts null.
 */
@Keep
@Parcelize
data class CategoryTabResult(
    val list: List<CategoryTabModel>? = emptyList()
) : Parcelable
