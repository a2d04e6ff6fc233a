/*
 * Parcelable summary of a merchant offer whose fields are all nullable strings defaulting to null,
 * so any subset can be built.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class AggregateInfo(
    val brandLogo: String? = null,//商家logo
    val brandName: String? = null,//商家名称
    val endTime: String? = null,//过期时间
    val highDiscount: String? = null,//最高折扣
    val lowPrice: String? = null,//最低门槛
    val startTime: String? = null,//开始时间
    val shareTitle: String? = null,//小程序标题
    val shareWxUrl: String? = null//分享小程序地址


) : Parcelable
