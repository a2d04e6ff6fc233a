/*
 * Top-level result pairing two image URLs with a nullable list of activity entries, all parcelled
 * together.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IndexDoubleCommissionResultModel(
	val bgImgUrl: String? = null,
	val bgPostUrl: String? = null,
	val list: List<IndexDoubleCommissionActivityListModel>? = null
) : Parcelable
