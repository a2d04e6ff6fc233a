/*
 * Describes one product by ids, name, image, price, badge, route and commission values, so it can
 * be passed as a Parcelable.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Price and commissions are strings, so arithmetic needs parsing first; isDoubleCommission is a
 * separate flag beside the doubleCommission string.
 */
@Keep
@Parcelize
data class GriddingProductEntity(
    val productId: String? = "",
    val activityId: String? = "",
    val productName: String? = "",
    val imageUrl: String? = "",
    val price: String? = "",
    val badgeUrl: String? = "",
    val route: String? = "",
    val commission: String? = "",
    val doubleCommission: String? = "",
    val isDoubleCommission: Boolean? = false,
) : Parcelable
