/*
 * Holds brand wall entries split into several nullable lists, made Parcelable so they can be
 * passed in Android bundles and intents.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to null, so callers must null-check each list before use.
 */
@Parcelize
data class BrandWallActivityModel(
//    空字符串 申购中
    val preCount: String? = null,
    val allList: List<BrandWallModel>? = null,
    val todayList: List<BrandWallModel>? = null,
    val oldList: List<BrandWallModel>? = null,
    val list: List<BrandWallModel>? = null
) : Parcelable
