/*
 * Holds discount, price, product count, stock and a start/end time window as nullable strings that
 * default to empty, made Parcelable by the Parcelize plugin.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * The annotations work as in the coupon model: Parcelize supplies the CREATOR that lint would
 * otherwise flag, and Keep protects the class from shrinking.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class SecKillInfoModel (
        val discount: String? = "", // 折扣
        val price: String? = "",    // 价格
        val productNum: String? = "",
        val stock: String? = "",    // 库存
        val startTime: String? = "",// 开始时间
        val endTime: String? = ""   // 结束时间
) : Parcelable
