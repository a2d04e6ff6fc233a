/*
 * Parcelable holder for four identifier and amount strings, all non-null and passed through
 * intents or bundles.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the Parcel CREATOR, so the lint check for a missing one is
 * suppressed.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
class ItemSkuInfo(
    val activityId: String,
    val productSkuId: String,
    val buyNum: String,
    val priceOrg: String
) : Parcelable
