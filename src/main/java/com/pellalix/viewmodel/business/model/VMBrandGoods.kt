package com.pellalix.viewmodel.business.model

//商品类
data class VMBrandGoods(
    val activityId: String,
    val productId: String,
    val goodImg: String,
    val price: String,
    val originPrice: String,
    val commission: String,
    val doubleCommission: String,
    val isDouble: Boolean,
    val savePrice: String,
)
