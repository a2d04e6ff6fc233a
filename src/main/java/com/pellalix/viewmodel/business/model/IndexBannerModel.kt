/*
 * Parcelable plain class, not a data class, so it has no generated equals or copy; holds banner
 * entries, banners and king entries, each empty by default.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class IndexBannerModel(
	val bannerEntryList: List<BannerEntryModel> = emptyList(),

	val bannerList: List<KingModel> = emptyList(),
	val kingList: List<KingModel> = emptyList(),
) :Parcelable
