/*
 * Describes one full-sale campaign as nullable strings that default to empty: ids, full and
 * discount amounts, time range, name and a selection flag. It is parcelable.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FullSaleCampaign(
    val campaignId:String?="",
    val campaignRuleId:String?="",
    val discountAmount:String?="",
    val fullAmount:String?="",
    val startTime:String?="",
    val endTime:String?="",
    val name:String?="",
    val isSelect:String?=""


):Parcelable
