package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 热门素材模型
 */
@Parcelize
data class HotMaterial(
    val material: String? = "",
    val type: Int? = 0,
    val goodsDetail: MaterialGoodsDetailModel? = MaterialGoodsDetailModel(),
    val robot: MaterialtRobot? = null,
    val template: String? = ""
) : Parcelable
