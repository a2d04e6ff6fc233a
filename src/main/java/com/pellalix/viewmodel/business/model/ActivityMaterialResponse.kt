/*
 * Pairs a material list with an optional brand detail.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An omitted list defaults to empty, but null is still allowed.
 */
@Parcelize
data class ActivityMaterialResponse(
    val materialList: List<Material>? = emptyList(),
    val brandDetail: BrandDetail? = null
) : Parcelable
