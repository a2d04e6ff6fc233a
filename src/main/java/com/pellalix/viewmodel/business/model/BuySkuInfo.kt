/*
 * Parcelable record of one SKU line in a purchase, with nine required non-null String fields,
 * including the buy count and the freight-insurance settings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BuySkuInfo(val activityId: String, val addPrice: String,
                      val buyNum: String, val freightInsurance: String, val productSkuId: String,
                      val remark: String, val orderGroupKey: String, val freightInsuranceForm: String,
                      val freightInsuranceFee: String):Parcelable
