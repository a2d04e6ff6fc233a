/*
 * Models one shopping-cart coupon, with every amount, time and limit held as a nullable string
 * that defaults to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, and Keep stops code
 * shrinking from removing or renaming the class.
 */
@Parcelize
@Keep
data class ShoppingCartSingleCouponResponse(
    val amount:String?="",
    val couponId:String?="",
    val couponNo:String?="",
    val effectiveType:String?="",
    val endTime:String?="",
    val fullAmount:String?="",
    val productId:String?="",
    val scId:String?="",
    val startTime:String?="",
    val threshold:String?="",
    val useEndTime:String?="",
    val useOrderLimitNum:String?="",
    val useProductLimitNum:String?="",
    val useStartTime:String?="",
    val userLimitNum:String?=""
):Parcelable
