/*
 * Parcelable data class whose fields are all nullable strings, amounts included, so callers parse
 * them before any arithmetic.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Defaults apply only when an argument is omitted: commissionAmount and price fall back to "0" and
 * the rest to "", but an explicit null is still stored.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class LoseResponse(
    val activityType: String? = "",
    val artNo: String? = "",
    val boNo: String? = "",
    val buyNum: String? = "",
    val categoryId: String? = "",
    val color: String? = "",
    val commissionAmount: String? = "0",
    val discountPrice: String? = "",
    val imageThumUrl: String? = "",
    val name: String? = "",
    val price: String? = "0",
    val productAttrValues: String? = "",
    val productId: String? = "",
    val productSkuId: String? = ""
)  : Parcelable
