/*
 * Holds one SKU record as Parcelable data; each text field is a nullable String defaulting to
 * empty, so numbers such as buyNum must be parsed before arithmetic, and only buyNum and
 * isSelected can change after construction.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties, so a new field survives
 * parcelling only if declared there with a parcelable type.
 */
@Parcelize
data class Sku(
    val activityId: String? = "",
    val activityType: String? = "",
    val artNo: String? = "",
    val boNo: String? = "",
    var buyNum: String? = "",
    val cartId: String? = "",
    val color: String? = "",
    val commissionAmount: String? = "",
    val imageThumUrl: String? = "",
    val isHaitao: String? = "",
    val name: String? = "",
    val newPrice: String? = "",
    val preEndTime: String? = "",
    val preStartTime: String? = "",
    val price: String? = "",
    val productAttrValues: String? = "",
    val productId: String? = "",
    val productSkuId: String? = "",
    val realPrice: String? = "",
    val singleCoupon: ShoppingCartSingleCouponResponse? = null,
    val singleCouponPrice: String? = "",
    val startTime: String? = "",
    val surplusNum: String? = "",
    val freightInsurance: List<String>? = emptyList(),
    override var isSelected: Boolean = false
) : Parcelable, Selected
