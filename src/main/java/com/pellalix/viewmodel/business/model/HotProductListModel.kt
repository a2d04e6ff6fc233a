/*
 * Holds one product entry as nullable strings, prices and sale counts included, so callers must
 * parse numbers themselves; HotProductListResultModel carries a list of these.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Parcelize builds the Parcelable code from the constructor; every field defaults to an empty
 * string but may still be null.
 */
@Parcelize
data class HotProductListModel (
    val activityId : String? = "",
    val activityStartTime : String? = "",
    val boNo : String? = "",
    val commissionPrice : String? = "",
    val discount : String? = "",
    val discountPrice : String? = "",
    val doubleCommissionAmount : String? = "",
    val imageUrl : String? = "",
    val isDouble : String? = "",
    val markedPrice : String? = "",
    val name : String? = "",
    val outActId : String? = "",
    val price : String? = "",
    val productId : String? = "",
    val saleNum : String? = "",
    val subtitle : String? = "",
    val marketingTag : String? = "",
    val isPre : String? = "",
    val existMaterial : String? = "",
    val saleStatus : String? = "",
) : Parcelable
