/*
 * Parcelable cart payload with goods groups, the expired list and string totals for selected
 * goods; isSelect is its only mutable field.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ShoppingCartResponse(
    val goodsGroups: List<GoodsGroupResponse>? = listOf(),
    val loseList: List<LoseResponse>? = listOf(),//已失效商品列表
    val realTotalPrice: String? = "",//已选购商品实付款
    val totalCount: String? = "0",//已选购商品件数
    val totalDiscount: String? = "",//已选购商品可享受优惠
    val totalPrice: String? = "",//已选购商品原价
    var isSelect: Boolean = false
) : Parcelable
