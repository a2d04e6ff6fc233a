package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 用户信息实体层// UserInfo Entity Layer
 */
@Parcelize
data class UserInfoResultModel(
        val item: UserInfoItem? = UserInfoItem()
) : Parcelable
