/*
 * Holds one page of burst goods with its paging data; productList defaults to empty but may be
 * null.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class HomeBurstGoodsResult(
    val productList: List<HomeBurstGoodsModel>? = emptyList(),
    val page: HomeBurstGoodsPage
) : Parcelable
