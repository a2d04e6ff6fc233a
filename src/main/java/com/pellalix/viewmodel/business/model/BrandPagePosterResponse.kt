package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *品牌首页海报列表的响应实体
 *
 *@param [data] 首页海报列表
 */
@Parcelize
data class BrandPagePosterResponse(
        val data: String? = ""
) : Parcelable
