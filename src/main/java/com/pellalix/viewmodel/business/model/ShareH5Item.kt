/*
 * Carries a user's share data as parcelable fields: short and long link lists, nickname, avatar,
 * id and short nickname, all null by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareH5Item(
    val h5ShortUrl: List<String>? = null, //短链
    val h5Url: List<String>? = null, //长链
    val nickname: String? = null, //用户昵称
    val avatarUrl: String? = null, //头像
    val id: String? = null,
    val shortNickname: String? = null
) :
    Parcelable
