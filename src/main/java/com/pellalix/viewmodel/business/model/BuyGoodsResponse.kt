/*
 * Holds the result of buying goods as a Parcelable value; each of the six fields is optional text
 * that defaults to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BuyGoodsResponse(val buyNum: String? = "",//购买数量
                            val isAutoGetCoupon: String? = "",
                            val orderId: String? = "",
                            val totalPrice: String? = "",//总价
                            val paymentAmount: String? = "",//实际支付金额
                            val transNo: String? = "") : Parcelable //交易单号
