/*
 * Holds one product SKU's price, stock, timing and display fields for passing between Android
 * components. Every field is a nullable String defaulting to empty, except freightInsurance, which
 * is a nullable list defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcel code from the constructor properties, so a new field is carried
 * without hand-written code.
 */
@Parcelize
data class ProductSku(
        val isSevenDay:String?="",
        val markedPrice:String?="",
        val buyMaxNum:String?="",
        val startTime:String?="",
        val color:String?="",
        val productId:String?="",
        val productSkuId:String?="",
        val productName:String?="",
        val productAttrValues:String?="",
        val price:String?="",
        val imageThumUrl:String?="",
        val artNo:String?="",
        val newPrice:String?="",
        val boNo:String?="",
        val isHaitao:String?="",
        val commissionAmount:String?="",
        val buyNum:String?="",
        val activityId:String?="",
        val addPrice:String?="",
        val orgBuyPrice:String?="",
        val surplusStatus:String?="",
        val realPrice:String?="",
        val deliverPrice:String?="",
        val freightInsurance:List<String>?=emptyList()
):Parcelable
