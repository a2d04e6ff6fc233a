/*
 * Holds one record of text fields as an Android Parcelable so it can travel in an Intent or
 * Bundle. All fields except tagName are nullable Strings, including flags, counts and times, and
 * each defaults to an empty string. tagName defaults to an empty list.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandDetail(
    val activityId: String? = "",
    val activityIsRecommend: String? = "",
    val activityRecommendBgImage: String? = "",
    val activityTitleDesc: String? = "",
    val afterSaleInstructions: String? = "",
    val backgrounUrl: String? = "",
    val brandImageUrl: String? = "",
    val brandName: String? = "",
    val deliverInstructions: String? = "",
    val description: String? = "",
    val distributionOption: String? = "",
    val endTime: String? = "",
    val exSource: String? = "",
    val hasCoupon: String? = "",
    val isActivition: String? = "",
    val isDouble: String? = "",
    val isPreSale: String? = "",
    val logoUrl: String? = "",
    val materialNum: String? = "",
    val merchantBrandId: String? = "",
    val merchantId: String? = "",
    val name: String? = "",
    val oneImageUrl: String? = "",
    val preEndTime: String? = "",
    val preStartTime: String? = "",
    val productNum: String? = "",
    val shareImgUrl: String? = "",
    val startTime: String? = "",
    val sys_categoried: String? = "",
    val tagName: List<TagName>? = listOf(),
    val tradeForm: String? = ""
) : Parcelable
