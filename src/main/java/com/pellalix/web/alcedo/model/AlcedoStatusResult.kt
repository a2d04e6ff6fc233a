package com.pellalix.web.alcedo.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 定义消息返回
 */
@Keep
@Parcelize
data class AlcedoStatusResult(
    val status: Int,
    val msg: String
) : Parcelable
