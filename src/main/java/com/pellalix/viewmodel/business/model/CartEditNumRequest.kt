/*
 * Parcelable request carrying productSkuId, activityId and buyNum, each a non-null String.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CartEditNumRequest(
    val productSkuId: String,
    val activityId: String,
    val buyNum: String
) : Parcelable
