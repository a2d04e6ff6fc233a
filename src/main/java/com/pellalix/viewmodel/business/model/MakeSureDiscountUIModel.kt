/*
 * Display model with left and right titles, each with a color string, above a list of
 * MakeSureItemUIModel rows.
 */
package com.pellalix.viewmodel.business.model

import androidx.annotation.Keep

@Keep
data class MakeSureDiscountUIModel(
    val titleLeft: String,
    val titleLeftColor: String,
    val titleRight: String,
    val titleRightColor: String,
    val list: List<MakeSureItemUIModel>
)
