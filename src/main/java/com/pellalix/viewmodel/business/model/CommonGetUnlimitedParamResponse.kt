/*
 * Groups nullable person, page and image text fields for passing between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcel code is generated from the constructor, and any field left out defaults to an empty
 * string rather than null.
 */
@Parcelize
data class CommonGetUnlimitedParamResponse(
    val avatarUrl: String? = "",// 头像地址
    val id: String? = "",// 个人id
    val nickname: String? = "",// 昵称
    val page: String? = "",// 页面地址
    val scene: String? = "",// 页面参数
    val shortNickname: String? = "",// 短昵称
    val url: String? = "",// 图片地址
    val urlPath: String? = "" // 小程序路径
) : Parcelable
