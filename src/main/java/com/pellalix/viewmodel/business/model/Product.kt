/*
 * Holds one product's listing, pricing, commission, timing and image data as an immutable value
 * that can be put in a Bundle or Intent. Text fields default to an empty string and lists to empty
 * lists, but all stay nullable, so readers must still handle an explicit null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the Parcel writing and reading code from the constructor
 * parameters, so every added parameter's type, including ColorList, Detail, NewDetail and Size,
 * must be one a Parcel can carry.
 */
@Parcelize
data class Product(
    val activityId: String? = "",
    val activityStatus: String? = "",
    val addPriceWord: String? = "",
    val artNo: String? = "",
    val brandLogo: String? = "",
    val brandName: String? = "",
    val colorList: ColorList? = null,
    val colorSize: String? = "",
    val commissionAmount: String? = "",
    val commissionPriceOrg: String? = "",
    val detailList: List<Detail>? = listOf(),
    val discount: String? = "",
    val discountRatio: String? = "",
    val doubleCommissionAmount: String? = "",
    val endTime: String? = "",
    val fullReduceName: String? = "",
    val goodsName: String? = "",
    val goodsOrgiinPrice: String? = "",
    val goodsPrice: String? = "",
    val imageUrl: String? = "",
    val imageUrlArray: List<String>? = listOf(),
    val imgMaterial: String? = "",
    val isDouble: String? = "",
    val isHaitao: String? = "",
    val markedPrice: String? = "",
    val materialQuality: String? = "",
    val newDetailList: List<NewDetail>? = listOf(),
    val num: String? = "",
    val price: String? = "",
    val priceOrg: String? = "",
    val productId: String? = "",
    val proxyCommisionPrice: String? = "",
    val shareProductName: String? = "",
    val shareTitle: String? = "",
    val sizeList: List<Size>? = listOf(),
    val startTime: String? = "",
    val status: String? = "",
    val totalSurplusNum: String? = ""
) : Parcelable
