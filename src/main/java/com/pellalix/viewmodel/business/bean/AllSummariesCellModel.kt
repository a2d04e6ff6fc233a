/*
 * Parcelable holder for a list of summary category cell models, empty by default.
 */
package com.pellalix.viewmodel.business.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AllSummariesCellModel(
    val categories: List<SummariesCategoryCellModel> = emptyList()
) : Parcelable
