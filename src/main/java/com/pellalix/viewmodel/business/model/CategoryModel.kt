/*
 * Holds one category's nullable fields with defaults; @Parcelize generates the Parcelable code so
 * an instance can travel in an Intent or Bundle.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CategoryModel(val activityNum: String? = "",
                         val categoryId: Int? = 0,
                         val fType: Int? = 0,
                         val exType: String? = "0",
                         val name: String? = "",
                         val linkUrl: String? = ""
) : Parcelable
