/*
 * Carries a SKU id, activity id, quantity and original price as Parcelable strings defaulting to
 * empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ProductSkuInfo(
    val activityId:String?="",
    val productSkuId:String?="",
    val buyNum:String?="",
    val priceOrg:String?=""
):Parcelable
