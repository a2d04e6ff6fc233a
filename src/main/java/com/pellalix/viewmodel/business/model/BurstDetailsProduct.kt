/*
 * Immutable Parcelable record of one product: its identifiers, image, description, and its price,
 * discount and commission figures. All fields are nullable with null defaults, and prices are
 * strings, so callers must parse them before any arithmetic.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BurstDetailsProduct(
        val activityId: String? = null,
        val commissionAmount: String? = null,
        val commissionPriceOrg: String? = null,
        val discountPrice: String? = null,
        val discountRatio: String? = null,
        val exSource: String? = null,
        val imageUrl: String? = null,
        val isDouble: Int? = null,
        val markedPrice: String? = null,
        val materialDescription: String? = null,
        val price: String? = null,
        val priceOrg: String? = null,
        val productId: String? = null
) : Parcelable
