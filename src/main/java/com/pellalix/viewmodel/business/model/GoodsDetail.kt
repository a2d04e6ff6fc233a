/*
 * Holds one product's promotion details, such as prices, commission, sharing text and activity
 * timing, all as nullable strings that default to empty. Any subset of fields can therefore be
 * supplied, and because the class is Parcelable it can be passed between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the parcel writing and reading code from the constructor
 * properties. Adding, removing or reordering a property therefore changes the parcel layout
 * without any hand-written code.
 */
@Parcelize
data class GoodsDetail(
    val activityId: String? = "",       // 活动id
    val activityStatus: String? = "",   // 活动状态
    val brandLogo: String? = "",
    val brandName: String? = "",
    val colorSize: String? = "",
    val commissionAmount: String? = "", // 可赚赏金
    val discountRatio: String? = "",
    val endTime: String? = "",          // 结束时间
    val fullReduceName: String? = "",
    val imageUrl: String? = "",         // 商品图片
    val lowDiscountRatio: String? = "",
    val markedPrice: String? = "",
    val materialQuality: String? = "",  // 商品材质
    val name: String? = "",             // 商品名称
    val price: String? = "",            // 商品售价
    val productId: String? = "",        // 商品Id
    val productNum: String? = "",
    val shareProductName: String? = "", // 商品分享Title
    val shareTitle: String? = "",       // 分享文案
    val startTime: String? = ""         // 开始时间
) : Parcelable
