/*
 * Pairs a product list with an attribute list, both nullable and defaulting to empty lists,
 * parcelable through @Parcelize.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BrandVenueProductListModel(
    val productList: List<BrandVenueHotGood>? = emptyList(),
    val attr: List<BrandVenueAllAttr>? = emptyList()
) : Parcelable
