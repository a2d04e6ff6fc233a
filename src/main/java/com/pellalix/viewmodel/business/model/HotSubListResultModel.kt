/*
 * Parcelable pair of a nullable HotSubListModel list and a nullable banner URL string.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HotSubListResultModel(

	val subList: List<HotSubListModel>? = emptyList(),
	val bannerUrl: String? = "",
):Parcelable
