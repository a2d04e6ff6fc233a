package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The signed-in session as requests carry it, built from the platform login.
 */
@Parcelize
data class UserLoginModel(
    val inviteCode: String?,
    val memberInviteCode: String?,
    val role_name: String?,
    val sessionid: String?,
    val uuid: String
) : Parcelable
