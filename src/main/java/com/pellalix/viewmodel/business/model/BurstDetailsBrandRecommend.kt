/*
 * Immutable Parcelable record of a brand activity with its logo, name, title description, product
 * count and BurstDetailsProduct list; every field defaults to null, so any subset can be supplied.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class BurstDetailsBrandRecommend(
        val activityId: String? = null,
        val activityTitleDesc: String? = null,
        val brandLogoUrl: String? = null,
        val brandName: String? = null,
        val productList: List<BurstDetailsProduct>? = null,
        val productNum: String? = null
) : Parcelable
