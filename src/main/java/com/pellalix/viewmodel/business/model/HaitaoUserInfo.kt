/*
 * Parcelable user record; every field is a nullable string that defaults to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HaitaoUserInfo(
    val userInfoId: String? = "",
    val realname: String? = "",
    val userIdNo: String? = "",
    val isDefault: String? = ""
) : Parcelable {
    /**
     * True only if userInfoId, realname and userIdNo are all non-null and non-empty; isDefault is
     * ignored.
     */
    fun isValid(): Boolean {
        return (userInfoId.isNullOrEmpty() || realname.isNullOrEmpty() || userIdNo.isNullOrEmpty()).not()
    }
}
