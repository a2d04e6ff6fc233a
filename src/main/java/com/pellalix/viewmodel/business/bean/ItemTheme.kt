/*
 * Holds a highlight icon string and a normal icon string as a Parcelable value; both are nullable
 * and empty by default.
 */
package com.pellalix.viewmodel.business.bean

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class ItemTheme(
        val highlightIcon: String? = "",
        val normalIcon: String? = ""
): Parcelable
