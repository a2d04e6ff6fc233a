/*
 * A parcelable navigation-bar theme whose properties are all nullable, with strings defaulting to
 * empty and whiteStatusBar to 0, so an instance built with no arguments still has values.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class NavBarTheme(
    val bgImage: String? = "",
    val leftItemIcon: String? = "",
    val leftItemTextColor: String? = "",
    val searchBgColor: String? = "",
    val searchBorderColor: String? = "",
    val searchHintColor: String? = "",
    val searchIconColor: String? = "",
    val trailerIcon: String? = "",
    val whiteStatusBar: Int? = 0,
) : Parcelable
