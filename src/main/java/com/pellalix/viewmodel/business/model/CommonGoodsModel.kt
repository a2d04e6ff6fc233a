/*
 * Holds one goods item's prices, commissions, flags and stock state as text and booleans, together
 * with a ShopModel.
 */
package com.pellalix.viewmodel.business.model

/**
 * Every field is required and non-null, and prices and commissions are strings that need parsing
 * before any arithmetic.
 */
data class CommonGoodsModel(
    val activityId: String,
    val goodsId: String,
    val goodsImg: String,
    val goodsPrice: String,
    val goodsOriginPrice: String,
    val goodsName: String,
    val commission: String,
    val doubleCommission: String,
    val material: String,
    val isDouble: Boolean,
    val isHaitao: Boolean,
    val hasStock: Boolean,
    val discount: String,
    val platformMerchantsNO: String,
    val isCanPlus: Boolean,
    val itemModel: ShopModel
)
