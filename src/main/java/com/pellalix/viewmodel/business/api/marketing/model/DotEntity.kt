/*
 * Holds four nullable strings (icon URL, route, tag URL and title), each defaulting to empty, that
 * can be passed as a Parcelable.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Lint's missing-CREATOR check is suppressed because Parcelize generates the CREATOR.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class DotEntity(
    val iconUrl: String? = "",
    val route: String? = "",
    val tagUrl: String? = "",
    val title: String? = "",
) : Parcelable
