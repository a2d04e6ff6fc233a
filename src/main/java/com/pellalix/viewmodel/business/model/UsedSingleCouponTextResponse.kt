/*
 * Parcelable pair of discount and text strings with empty defaults; @Keep holds the class through
 * code shrinking, and Parcelize generates the CREATOR that lint looks for.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class UsedSingleCouponTextResponse(
    val discount: String? = "",
    val text: String? = ""
) : Parcelable
