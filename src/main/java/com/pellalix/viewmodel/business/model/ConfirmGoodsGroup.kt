/*
 * Holds one group of goods with its activity, coupon, delivery fee and freight insurance data and
 * its list of product SKUs, and is Parcelable so it can be passed between Android components.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; every field is nullable
 * with a default, so an instance can be built with only some fields, and flags such as
 * isHaveCoupon are strings.
 */
@Parcelize
data class ConfirmGoodsGroup(
    val activityId:String? = "",
    val activityType:String? = "",
    val brandName:String? = "",
    val couponGroupId:String? = "",
    val deliverPrice:String? = "",
    val freightInsuranceFee: String? = "",
    val isHaveCoupon:String? = "",
    val isShowFreightInsurance:String? = "",
    val logoUrl:String? = "",
    val deliverInstructions: String? = "",
    val refundDeliverFee: String? = "",
    val festivalFlag: FestivalFlag? = null,
    val skuList:List<ProductSku>? = emptyList(),
    val freightInsuranceBrand: FreightInsuranceBrand? = null,
    val freightInsuranceForm: String? = "",
    val orderGroupKey:String? = "",
    val marketingTag:String? = ""
): Parcelable
