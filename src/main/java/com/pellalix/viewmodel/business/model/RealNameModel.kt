/*
 * Parcelable user record whose non-null fields default to empty strings and zero.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A plain class, not a data class, so equals compares references rather than fields.
 */
@Parcelize
class RealNameModel(
    val userInfoId: String = "",
    val realname: String = "",
    val userIdNo: String = "",
    val isDefault: Int = 0,
) : Parcelable
