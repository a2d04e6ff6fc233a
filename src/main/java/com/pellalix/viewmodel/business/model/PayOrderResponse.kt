/*
 * Holds a payment order reply: the raw and processed payment arguments, the pay channel and the
 * third-party order number.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the primary constructor's properties.
 */
@Parcelize
data class PayOrderResponse(
    val args: String? = "", //字段说明：原始支付参数
    val argsData: String? = "", //字段说明：支付参数
    val payChannel: String? = "", //字段说明：支付渠道
    val transNo: String? = "", //字段说明：三方订单号
    val payArgs: String?= "" //字段说明：支付参数
):Parcelable
