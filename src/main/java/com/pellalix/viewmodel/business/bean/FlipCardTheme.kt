/*
 * Parcelable theme for a flip card that holds one background image string, empty by default.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class FlipCardTheme(
        val bgImage: String? = ""
): Parcelable
