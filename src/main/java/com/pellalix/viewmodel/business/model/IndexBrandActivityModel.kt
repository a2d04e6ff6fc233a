/*
 * Parcelable bundle of a BrandActivityModel list that defaults to empty, an optional banner model
 * and two nullable strings defaulting to empty.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IndexBrandActivityModel(
    val list: List<BrandActivityModel> = emptyList(),
    val actBanner: IndexBrandActivityActBannerModel? = null,
    val isHavePreData: String? = "",
    val isShowSharePage: String? = ""
) : Parcelable
