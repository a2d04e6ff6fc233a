package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Describe: 弹窗调控
 *
 */
@Parcelize
data class FloatParamsResponse(
    val list : List<FloatParams>? = null
    ): Parcelable
