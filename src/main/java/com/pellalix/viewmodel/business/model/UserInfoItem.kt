package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 用户信息Model层// UserInfo Model Layer
 */
@Parcelize
data class UserInfoItem(
        /**
         * 未处理订单数// Num of Not Processed Orders
         */
        val acceptNum: Int? = 0,
        /**
         * 头像//Avatar
         */
        val avatar: String? = "",
        /**
         * 套餐id//Combo ID
         */
        val combo_id: Int? = 0,
        /**
         * customer_user_id , 平台生产的user_id//customer_user_id , Platform Produced user_id
         */
        val customerUserId: Int? = 0,
        /**
         * 是否显示运费险购买弹窗// If Show Freight Insurance Purchase Pop-Up
         */
        val freightInsuranceSwitch: Int? = 0,
        /**
         * 是否有地址// If Has Address
         */
        val has_address: Int? = 0,
        /**
         * 邀请码// Invite Code
         */
        val inviteCode: String? = "",
        /**
         * 等级
         */
        val level: String? = "0",
        /**
         * 昵称
         */
        val nickname: String? = "",
        val order_num: UserInfoOrderNum? = UserInfoOrderNum(),
        /**
         * 电话号码
         */
        val phone: String? = "",
        /**
         * 角色名
         */
        val role_name: String? = "",
        /**
         * 展示订单的位置标识//Show the position of the order
         */
        val showOrderFlag: Int? = 0,
        /**
         * 代付金
         */
        val waitUse: Int? = 0


) : Parcelable
