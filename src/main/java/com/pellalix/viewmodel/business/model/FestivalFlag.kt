package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Describe: 节日角标
 *
 */
@Parcelize
data class FestivalFlag(
    val flag: String? = "",// 图片路径
    val format: String? = ""// 图片格式
) : Parcelable
