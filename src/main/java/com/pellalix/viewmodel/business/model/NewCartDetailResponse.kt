/*
 * Parcelable cart detail holding goods groups, Sku and Goods lists, and totals kept as strings,
 * each nullable with an empty default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewCartDetailResponse(
    val goodsGroups: List<GoodsGroup>? = emptyList(),
    val loseList: List<Sku>? = emptyList(),
    val preGoodsList: List<Goods>? = emptyList(),
    val totalCount: String? = "",
    val totalDiscount: String? = "",
    val totalPrice: String? = "",
    val realTotalPrice: String? = "",
) : Parcelable
