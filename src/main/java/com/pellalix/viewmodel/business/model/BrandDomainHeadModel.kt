/*
 * Parcelable brand page header holding the logo URL, brand name and maximum commission ratio text,
 * each defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandDomainHeadModel(
        val logoUrl: String? = "",// 品牌 logo
        val title: String? = "",// 品牌 名字
        val info: String? = ""// 最大佣金比例的文本
) : Parcelable
