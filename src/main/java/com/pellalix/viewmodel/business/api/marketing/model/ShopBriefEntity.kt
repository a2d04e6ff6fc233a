/*
 * Parcelable shop summary whose fields are nullable strings defaulting to empty, except userType,
 * which defaults to "2".
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ShopBriefEntity(
    val avatar: String? = "",
    val inviteCode: String? = "",
    val nickname: String? = "",
    val phone: String? = "",
    val shopDesc: String? = "",
    val userType: String? = "2",
    val wxNo: String? = "",
) : Parcelable
