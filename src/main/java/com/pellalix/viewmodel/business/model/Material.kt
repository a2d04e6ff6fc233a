/*
 * Holds one material record as nullable text fields plus an optional goods detail and goods list,
 * and can be passed between Android components as a Parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to empty text except productNum, which defaults to "0", goodsDetail,
 * which defaults to null, and goodsList, which defaults to an empty list; any of them may still be
 * set to null.
 */
@Parcelize
data class Material(
    val activityId: String? = "",
    val activityStatus: String? = "",
    val brandLogo: String? = "",
    val brandName: String? = "",
    val displayOrder: String? = "",
    val endTime: String? = "",
    val fullReduceName: String? = "",
    val goodsDetail: GoodsDetail? = null,
    val goodsList: List<GoodsInfo>? = emptyList(),
    val lowDiscountRatio: String? = "",
    val material: String? = "",
    val productNum: String? = "0",
    val shareImgUrl: String? = "",
    val shareTitle: String? = "",
    val startTime: String? = "",
    val type: String? = ""
): Parcelable
