package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * <pre>
 * Detail: 分享数据
 * </pre>
 */
@Parcelize
data class ShareData(
    val miniWechatShareTitle: String? = "", // 小程序分享平台标题
    val miniWechatShareUrl: String? = "", // 小程序分享地址
    val h5ShareTitle: String? = "", // 分享标题
    val h5ShareUrl: String? = "", // 分享url
    val h5ShareLogo: String? = "" // 分享图标
) :
    Parcelable
