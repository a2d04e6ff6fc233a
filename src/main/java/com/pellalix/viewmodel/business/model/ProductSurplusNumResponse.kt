/*
 * Parcelable product record with a size list and string fields, each defaulting to null, so
 * readers must null-check.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductSurplusNumResponse(val productId: String?=null,
    val sizeList: List<SizeListItem>?=null,
    val totalSurplusNum: String?=null,
    val saleStatus: String?=null,
    val scaleIn: String?=null): Parcelable
