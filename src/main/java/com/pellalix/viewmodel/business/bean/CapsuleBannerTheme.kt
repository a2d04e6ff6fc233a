/*
 * Parcelable theme config holding only a background image, which defaults to an empty string when
 * absent.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class CapsuleBannerTheme(
    val bgImage: String? = ""
):Parcelable
