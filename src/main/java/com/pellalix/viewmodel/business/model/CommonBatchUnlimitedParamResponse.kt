/*
 * Carries a user's avatar, id and two nicknames together with four string lists, Parcelable via
 * @Parcelize.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Lists default to emptyList(), but being nullable, readers must still handle an explicit null.
 */
@Parcelize
data class CommonBatchUnlimitedParamResponse(
        val avatarUrl : String? = "",
        val id : String? = "",
        val nickname : String? = "",
        val pageList : List<String>? = emptyList(),
        val sceneList : List<String>? = emptyList(),
        val shortNickname : String? = "",
        val urlList : List<String>? = emptyList(),
        val urlPathList : List<String>? = emptyList()
) : Parcelable
