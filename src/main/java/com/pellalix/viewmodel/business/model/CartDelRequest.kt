/*
 * Parcelable request carrying a list of product SKU id strings.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CartDelRequest(val productSkuId: List<String>) : Parcelable
