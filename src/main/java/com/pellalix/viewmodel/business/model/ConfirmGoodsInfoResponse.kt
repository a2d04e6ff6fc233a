/*
 * Holds a goods-confirmation response (addresses, goods, prices, coupons, delivery support) as one
 * immutable value that Android can pass between components in a Parcel.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property is nullable; lists default to empty and strings to "", but userInfo has no
 * default and must always be passed.
 */
@Parcelize
data class ConfirmGoodsInfoResponse(
        val addressList: List<Address>? = emptyList(),
        val usedSingleCouponText: List<UsedSingleCouponTextResponse>? = emptyList(),
        val campaign: ProductCampaign? = null,
        val discountsMoney: String? = "",
        val goodList: List<ConfirmGood>? = emptyList(),
        val isHaitao: String? = "",
        val isSupportDelivery: IsSupportDelivery? = null,
        val priceArr: List<ConfirmGoodPrice>? = emptyList(),
        val surplusStatus: String? = "",
        val totalPrice: String? = "",
        val singleCoupon: String? = "",
        val userInfo: HaitaoUserInfo?) : Parcelable
