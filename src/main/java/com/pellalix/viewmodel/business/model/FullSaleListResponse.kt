/*
 * Wraps a parcelable, nullable list of campaigns that defaults to empty.
 */
package com.pellalix.viewmodel.business.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class FullSaleListResponse(
    val list:List<FullSaleCampaign>?= emptyList()
):Parcelable
