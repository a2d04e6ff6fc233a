/*
 * Holds one goods entry from a brand venue listing as nullable strings that default to empty, plus
 * a coupon model and an image list. It can be passed between Android components as a Parcelable,
 * and it builds an ItemDiscountModel from its single-coupon fields each time that model is read.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import app.util2.isPositiveDouble
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BrandVenueHotGood(
        val activityId: String? = "",
        val brandLogoUrl: String? = "",
        val brandName: String? = "",
        val colorSize: String? = "",
        val commissionAmount: String? = "",
        val couponInfo: CouponInfoModel? = null,
        val discount: String? = "",
        val discountPrice: String? = "",
        val doubleCommissionAmount: String? = "",
        val endTime: String? = "",
        val fullReduceName: String? = "",
        val goodsId: String? = "",
        val goodsName: String? = "",
        val goodsOriginPirce: String? = "",
        val goodsimg: String? = "",
        val imageUrl: String? = "",
        val imageUrlArray: List<String?>? = listOf(),
        val imageUrlMul: String? = "",
        val isDouble: String? = "",
        val lowDiscountRatio: String? = "",
        val markedPrice: String? = "",
        val materialQuality: String? = "",
        val price: String? = "",
        val savePrice: String? = "",
        val productId: String? = "",
        val productNum: String? = "",
        val saleNum: String? = "",
        val shareProductName: String? = "",
        val shareTitle: String? = "",
        val startTime: String? = "",
        val singleCouponAmount: String? = "",
        val singleCouponDesc: String? = "",
        val couponAfterPrice: String? = ""
) : Parcelable {
    /**
     * This is a getter with no backing field, so it is rebuilt on each access and is not written
     * to the parcel. The first argument is the result of isPositiveDouble on singleCouponAmount.
     * The label appends 元券 to the amount: "5" gives "5元券", and null gives just "元券".
     * couponAfterPrice is passed through unchanged.
     */
    val itemDiscountModel: ItemDiscountModel
        get() = ItemDiscountModel(singleCouponAmount.isPositiveDouble(), "${singleCouponAmount ?: ""}元券", couponAfterPrice)
}
