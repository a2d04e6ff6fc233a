/*
 * Parcelable category bar theme with a background image, a more icon, a tracker color, and
 * highlighted and normal text values; each defaults to empty.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class CategoryBarTheme(
    val bgImage: String? = "",
    val moreIcon: String? = "",
    val textHighlight: String? = "",
    val trackerColor: String? = "",
    val textNormal: String? = ""
):Parcelable
