package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 用户信息订单Model层// UserInfo Order Model Layer
 */
@Parcelize
data class UserInfoOrderNum(
        /**
         * 售后单数// Num of After-sales Orders
         */
        val afterSales: String? = "",
        /**
         * 发货// Delivery
         */
        val deliver: String? = "",
        /**
         * 等待标记// Waiting to Mark
         */
        val mark: String? = "",
        /**
         * 等待发货// Waiting for Delivery
         */
        val waitDeliver: String? = "",
        /**
         * 等待支付// Waiting for Payment
         */
        val waitPay: String? = ""
) : Parcelable
