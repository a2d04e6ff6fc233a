/*
 * Wraps the burst tab list, which defaults to empty but still accepts null, so readers must check.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class HomeBurstTabResult(
    val tabList: List<HomeBurstTabModel>? = emptyList()
) : Parcelable
