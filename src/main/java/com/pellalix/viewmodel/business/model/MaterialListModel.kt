package com.pellalix.viewmodel.business.model

import com.google.gson.annotations.SerializedName

/**
 * 素材列表，包含素材列表，最低价格
 */
data class MaterialListModel(
    @SerializedName("materialList")
    val materialList: List<MaterialModel>? = listOf(),
    val minPrice: String? = "",
    val couponList:List<CouponSimpleInfo>? = null

)
