package com.pellalix.viewmodel.business.model

import com.google.gson.annotations.SerializedName

/**
 * MaterialTimeListModel
 * 物料活动时间自定义的实体类
 */
data class MaterialTimeListModel(
    @SerializedName("timeList")
    val timeList: List<MaterialTimeModel>? = listOf()
)
