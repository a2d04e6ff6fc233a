package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 通用配置模版 数据实体
 */
@Parcelize
data class CommonItemBean(
    val startDrawableId: Int,
    val startName: String,
    val startColorId: Int,
    val endName: String,
    val endDrawableId: Int,
    val endColorId: Int,
    val showNext: Boolean = true
):Parcelable
