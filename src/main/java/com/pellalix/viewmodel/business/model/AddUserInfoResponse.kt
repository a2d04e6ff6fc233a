/*
 * Parcelable holder for one userInfoId string, defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddUserInfoResponse(val userInfoId: String? = ""): Parcelable
