/*
 * Describes one brand entry of a home marketing activity, which can be passed between Android
 * components as a Parcelable.
 */
package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling from the constructor properties; the tag lists may be null,
 * and the three var fields can still be changed after construction.
 */
@Keep
@Parcelize
data class HomeActivityBrandModel(
    val brandId: String,
    val brandName: String,
    val brandLogoUrl: String,
    val route: String,
    val titleTags: List<RichTagModel>? = emptyList(),
    val brandTags: List<RichTagModel>? = emptyList(),
    var titleStringBuilder: CharSequence,
    var brandStringBuilder: CharSequence,
    val isDouble: Boolean,
    val countdown: Long,
    val categoryId: String,
    val categoryName: String,
    val activityId: String,
    val activityName: String,
    val vip: Int,
    val productList: List<HomeActivityBrandGoodsModel>,
    var shelfStatus: Int
) : Parcelable
