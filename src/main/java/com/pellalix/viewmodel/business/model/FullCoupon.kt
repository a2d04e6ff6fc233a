package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Describe 优惠券信息
 *
 */
@Parcelize
data class FullCoupon(
    val amount: String? = "",//优惠券金额
    val couponId: String? = "",//优惠券ID
    val couponInstanceId: String? = "",//优惠券实例ID
    val createTime: String? = "",//优惠券领取时间
    val endTime: String? = "",//优惠券使用结束时间
    val name: String? = "",//优惠券名称
    val totalAmount: String? = "",//满多少金额
    ):Parcelable
