/*
 * Holds one brand detail record decoded from JSON and lets it be passed between Android
 * components. Gson fills each property from the key named in its @SerializedName annotation. The
 * generated Parcelable code writes and reads the same properties, including the nested tag list,
 * so the record can travel through an Intent or Bundle.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can use. A key missing from the JSON therefore keeps its default ("", 0 or an empty list), while
 * an explicit JSON null still yields null. Only sysCategoried is read from a key spelled
 * differently from its property, "sys_categoried". isPreSale is the one Int flag; the other flags
 * are strings.
 */
@Parcelize
data class BrandDetailModel(
    @SerializedName("activityId")
    val activityId: String? = "",
    @SerializedName("activityIsRecommend")
    val activityIsRecommend: String? = "",
    @SerializedName("activityRecommendBgImage")
    val activityRecommendBgImage: String? = "",
    @SerializedName("activityTitleDesc")
    val activityTitleDesc: String? = "",
    @SerializedName("afterSaleInstructions")
    val afterSaleInstructions: String? = "",
    @SerializedName("backgrounUrl")
    val backgrounUrl: String? = "",
    @SerializedName("brandImageUrl")
    val brandImageUrl: String? = "",
    @SerializedName("brandName")
    val brandName: String? = "",
    @SerializedName("deliverInstructions")
    val deliverInstructions: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("distributionOption")
    val distributionOption: String? = "",
    @SerializedName("endTime")
    val endTime: String? = "",
    @SerializedName("exSource")
    val exSource: String? = "",
    @SerializedName("isActivition")
    val isActivition: String? = "",
    @SerializedName("isDouble")
    val isDouble: String? = "",
    @SerializedName("isPreSale")
    val isPreSale: Int? = 0,
    @SerializedName("logoUrl")
    val logoUrl: String? = "",
    @SerializedName("materialNum")
    val materialNum: String? = "",
    @SerializedName("merchantBrandId")
    val merchantBrandId: String? = "",
    @SerializedName("merchantId")
    val merchantId: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("oneImageUrl")
    val oneImageUrl: String? = "",
    @SerializedName("preEndTime")
    val preEndTime: String? = "",
    @SerializedName("preStartTime")
    val preStartTime: String? = "",
    @SerializedName("productNum")
    val productNum: String? = "",
    @SerializedName("shareImgUrl")
    val shareImgUrl: String? = "",
    @SerializedName("startTime")
    val startTime: String? = "",
    @SerializedName("sys_categoried")
    val sysCategoried: String? = "",
    @SerializedName("tagName")
    val tagName: List<BrandDetailTagNameModel>? = listOf(),
    @SerializedName("tradeForm")
    val tradeForm: String? = ""
) : Parcelable
