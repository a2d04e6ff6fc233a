/*
 * Parcelable UI state: the isSelKill and hasStock flags plus non-null topLeftText and bottomText
 * labels, all defaulting to false or empty.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ItemSelKillUIModel(
        val isSelKill: Boolean = false,
        val hasStock: Boolean = false,
        val topLeftText: String = "",
        val bottomText: String = ""
) : Parcelable {}
