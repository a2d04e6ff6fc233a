package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 活动模型
 */
@Parcelize
data class SecKillModel(
    val seckillId: String? = "",
    val surplusNum: String? = "",
    val presetNum: String? = "",
    var startTime: String? = "",
    val endTime: String? = "",
    val discountPrice: String? = "", //特价
    val desc: String? = ""
) : Parcelable
