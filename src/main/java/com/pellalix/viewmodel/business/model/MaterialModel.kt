package com.pellalix.viewmodel.business.model

import com.google.gson.annotations.SerializedName

/**
 * MaterialModel
 * 物料model
 */
data class MaterialModel(
    @SerializedName("activityId")
    val activityId: String? = "",
    @SerializedName("activityStatus")
    val activityStatus: Int? = 0,
    @SerializedName("brandLogo")
    val brandLogo: String? = "",
    @SerializedName("brandName")
    val brandName: String? = "",
    @SerializedName("displayOrder")
    val displayOrder: String? = "",
    @SerializedName("endTime")
    val endTime: String? = "",
    @SerializedName("fullReduceName")
    val fullReduceName: String? = "",
    @SerializedName("goodsDetail")
    val goodsDetail: MaterialGoodsDetailModel? = MaterialGoodsDetailModel(),
    @SerializedName("goodsList")
    val goodsList: List<MaterialtGoodsModel>? = listOf(),
    @SerializedName("lowDiscountRatio")
    val lowDiscountRatio: String? = "",
    @SerializedName("material")
    val material: String? = "",
    @SerializedName("productNum")
    val productNum: String? = "",
    @SerializedName("shareImgUrl")
    val shareImgUrl: String? = "",
    @SerializedName("shareTitle")
    val shareTitle: String? = "",
    @SerializedName("startTime")
    val startTime: String? = "",
    @SerializedName("type")
    val type: Int? = 0,
    val robot: MaterialtRobot? = null,
    val template: String? = ""
)
