/*
 * Bundles the data for one brand venue into a single Parcelable: summary strings plus lists of
 * activities, goods, coupons, categories and attributes.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR that lint checks for. Lists default to empty but can still be
 * null, so readers must handle both.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class BrandVenueActivityListModel(
    val aggregateInfo:BrandVenueAggregateInfo?=null,
    val shopName:String?="",
    val shareTitle:String?="",
    val couponsNumber:String?="",
    val list: List<BrandActivityModel>? = emptyList(),
    val hotGoods: List<BrandVenueHotGood>? = emptyList(),
    val coupons: List<BrandVenueCoupon>? = emptyList(),
    val frontCategorys: List<BrandVenueFrontCategory>? = emptyList(),
    val topProducts: List<BrandVenueHotGood>? = emptyList(),
    val allAttrs: List<BrandVenueAllAttr>? = emptyList(),
    ): Parcelable
