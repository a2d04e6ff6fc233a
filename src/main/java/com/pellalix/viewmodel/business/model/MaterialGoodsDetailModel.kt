/*
 * Holds one product's detail for a material item, read from JSON by Gson and passed between
 * Android components as a Parcelable. Every property is nullable and has a default. A missing JSON
 * key therefore keeps its default, while an explicit JSON null still yields null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and the CREATOR from every constructor property, so
 * shareColor and shareSize are parcelled even without a SerializedName. Prices and ratios stay
 * strings and are not parsed here.
 */
@Parcelize
data class MaterialGoodsDetailModel(
    @SerializedName("activityId") val activityId: String? = "",
    @SerializedName("activityStatus") val activityStatus: Int? = 0,
    @SerializedName("brandLogo") val brandLogo: String? = "",
    @SerializedName("brandName") val brandName: String? = "",
    @SerializedName("colorSize") val colorSize: String? = "",
    @SerializedName("commissionAmount") val commissionAmount: String? = "",
    @SerializedName("discountRatio") val discountRatio: String? = "", // 折扣(%)
    @SerializedName("endTime") val endTime: String? = "",
    @SerializedName("fullReduceName") val fullReduceName: String? = "",
    @SerializedName("imageUrl") val imageUrl: String? = "",
    @SerializedName("lowDiscountRatio") val lowDiscountRatio: String? = "",
    @SerializedName("markedPrice") val markedPrice: String? = "", // 原价
    @SerializedName("materialQuality") val materialQuality: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("price") val price: String? = "", // 商品信息-券后价
    @SerializedName("productId") val productId: String? = "",
    @SerializedName("productNum") val productNum: String? = "", // 商品货号
    @SerializedName("shareProductName") val shareProductName: String? = "",
    @SerializedName("shareTitle") val shareTitle: String? = "", // 商品信息-素材标题
    @SerializedName("startTime") val startTime: String? = "",
    val shareColor: String? = "",
    val shareSize: String? = ""
) : Parcelable
