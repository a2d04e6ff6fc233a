/*
 * Parcelable data class bundling two Goods lists, one Sku list and a nullable total count string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CartDetailResponse(
    val goodsList: List<Goods>? = emptyList(),
    val loseList: List<Sku>? = emptyList(),
    val preGoodsList: List<Goods>? = emptyList(),
    val totalCount: String? = ""
) : Parcelable
