/*
 * Parcelable tab bar theme holding a background image, item themes and highlight and normal text
 * values, each nullable and defaulting to empty.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class TabBarTheme(val bgImage: String? = "",
                       val items: List<ItemTheme>? = listOf(),
                       val textHighlight: String? = "",
                       val textNormal: String? = "") : Parcelable
