package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * @param coverUrl 图片地址
 * @param route 跳转路由
 * @param title 标题
 */
@Keep
@Parcelize
data class ActivityEntity(
    val coverUrl: String? = "",
    val logoUrl: String? = "",
    val route: String? = "",
    val title: String? = ""
) : Parcelable
