package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * @param imageUrl 图片地址
 * @param name 名字
 * @param route 跳转路由
 */
@Keep
@Parcelize
data class BannerItemEntity(
    val imageUrl: String? = "",
    val name: String? = "",
    val route: String? = ""
) : Parcelable
