/*
 * Parcelable banner theme holding a background image and the dot icons for the current page and
 * the other pages.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class BannerTheme(
    val bgImage: String? = "",
    val currentPageDotIcon: String? = "",
    val pageDotIcon: String? = ""
):Parcelable
