/*
 * Parcelable theme of background image and text color strings, both nullable and empty by default,
 * kept through code shrinking by @Keep.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class VajraPositionTheme(val bgImage: String? = "",
                                  val textColor: String? = "") : Parcelable
