/*
 * Parcelable response pairing a BrandActivityModel list, empty by default, with an optional
 * AggregateInfo that defaults to null.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class IndexActivityAggregateListResponse(
    val activityList: List<BrandActivityModel>? = emptyList(),
    val aggregateInfo: AggregateInfo? = null
) : Parcelable
