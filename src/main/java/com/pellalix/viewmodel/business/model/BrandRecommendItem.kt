/*
 * Parcelable recommended product entry tied to an activity, carrying price, image, marked price,
 * commission amount and discount ratio.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Amounts and ratios are kept as nullable text rather than numbers.
 */
@Parcelize
data class BrandRecommendItem(
        val activityId: String? = null,
        val productId: String? = null,
        val price: String? = null,
        val imageUrl: String? = null,
        val markedPrice: String? = null,
        val commissionAmount: String? = null,//佣金
        val discountRatio: String? = null//折扣率
) : Parcelable
