/*
 * Bundles addresses, campaign, goods, coupons, prices, totals and user info into one Parcelable
 * value, so the whole set can be passed through Android bundles together.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Every field except userInfo has a default, so a caller must always pass userInfo, even if only
 * as null.
 */
@Parcelize
data class ConfirmGoodsInfoV2Response(
        val addressList: List<Address>? = listOf(),
        val campaign: ProductCampaign? = null,
        val discountsMoney: String? = "",
        val goodList: List<ConfirmGood>? = listOf(),
        val fullCoupon: List<FullCoupon>? = listOf(),
        val isHaitao: String? = "",
        val isSupportDelivery: IsSupportDelivery? = null,
        val priceArr: List<ConfirmGoodPrice>? = listOf(),
        val surplusStatus: String? = "",
        val totalPrice: String? = "",
        val singleCoupon: String? = "",
        val userInfo:HaitaoUserInfo?
) : Parcelable
